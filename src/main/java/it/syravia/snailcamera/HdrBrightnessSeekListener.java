/*
 * HDR brightness slider listener: dragging only stores the value and updates the status text, and
 * the edit is reapplied once on release when flag 32 is set.
 */
package it.syravia.snailcamera;

import android.widget.SeekBar;

final class HdrBrightnessSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final EnhancedCameraPreviewActivity activity;
    HdrBrightnessSeekListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    /**
     * The raw slider value is stored unscaled in hdrBrightness and shown in the status text.
     */
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        activity.hdrBrightness = seekBar.getProgress();
        activity.statusText.setText("HDR brightness balance: " + activity.hdrBrightness);
    }
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Applying here rather than in onProgressChanged runs the edit once per drag instead of
        // once per step.
        if (StateFlags.hasFlag(32)) {
            activity.applyEditMode();
        }
    }
}
