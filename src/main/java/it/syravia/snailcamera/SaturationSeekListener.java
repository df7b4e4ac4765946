/*
 * Saturation slider listener that stores the raw progress and a saturation factor, and on release
 * reapplies the edit when brightnessCheck is checked and flag 32 is set.
 */
package it.syravia.snailcamera;

import android.widget.SeekBar;

final class SaturationSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final EnhancedCameraPreviewActivity activity;
    SaturationSeekListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        String valueof ="saturation=" + progress;
        float offset = progress / 1000.0F - 1.0F;
        activity.settings.imageAdjustments.saturation = progress;
        // Same mapping as contrast: below 1000 the factor is linear (600 gives 0.6), above it 1 /
        // (1 - offset) (1200 gives 1.25).
        if (offset < 0.0F)
        {
            activity.settings.imageAdjustments.saturationFactor = (offset + 1.0F);
        }
        else
        {
            activity.settings.imageAdjustments.saturationFactor = (1.0F / (1.0F - offset));
        }
        activity.statusText.setText("Saturation value: " + activity.settings.imageAdjustments.saturationFactor);
    }
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        if ((activity.brightnessCheck.isChecked()) && (StateFlags.hasFlag(32))) {
            activity.applyEditMode();
        }
    }
}
