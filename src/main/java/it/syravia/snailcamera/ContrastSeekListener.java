/*
 * Contrast slider listener that turns progress into a contrast factor centred on 1000, recomputes
 * the brightness shift from the current brightness offset, and on release reapplies the edit when
 * brightnessCheck is checked and flag 32 is set.
 */
package it.syravia.snailcamera;

import android.widget.SeekBar;

final class ContrastSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final EnhancedCameraPreviewActivity activity;
    ContrastSeekListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        float offset = progress / 1000.0F - 1.0F;
        activity.settings.imageAdjustments.contrast = progress;
        // Below 1000 the factor falls linearly (500 gives 0.5); above it the factor is 1 / (1 -
        // offset) (1500 gives 2), so equal steps either side of 1000 give reciprocal factors.
        if (offset < 0.0F)
        {
            activity.settings.imageAdjustments.contrastFactor = (offset + 1.0F);
        }
        else
        {
            activity.settings.imageAdjustments.contrastFactor = (1.0F / (1.0F - offset));
        }
        // Same formula as BrightnessSeekListener; factor 2 with offset 0 gives a shift of -127.
        activity.settings.imageAdjustments.brightnessShift = (activity.settings.imageAdjustments.brightnessOffset - 127.0F * (activity.settings.imageAdjustments.contrastFactor - 1.0F));
        String seek = "seek=" + progress + " contrast=" + activity.settings.imageAdjustments.contrastFactor + " brightness=" + activity.settings.imageAdjustments.brightnessShift;
        activity.statusText.setText("Contrast value: " + activity.settings.imageAdjustments.contrastFactor);
    }
    public final void onStartTrackingTouch(SeekBar seekBar) {}
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        if ((activity.brightnessCheck.isChecked()) && (StateFlags.hasFlag(32))) {
            activity.applyEditMode();
        }
    }
}
