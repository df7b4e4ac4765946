/*
 * HDR equalization slider listener that stores progress as a fraction on every step and reapplies
 * the edit only on release, when flag 32 is set.
 */
package it.syravia.snailcamera;

import android.widget.SeekBar;

final class HdrEqualizationSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final EnhancedCameraPreviewActivity activity;
    HdrEqualizationSeekListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Slider thousandths become a fraction: 250 gives hdrEqualization 0.25.
        activity.hdrEqualization = (float)(seekBar.getProgress() / 1000.0D);
        // The status text multiplies back to slider units, so 250 shows as 250.0.
        activity.statusText.setText("HDR equalization amount: " + (1000.0F * activity.hdrEqualization));
    }
    public final void onStartTrackingTouch(SeekBar seekBar) {}
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        if (StateFlags.hasFlag(32)) {
            activity.applyEditMode();
        }
    }
}
