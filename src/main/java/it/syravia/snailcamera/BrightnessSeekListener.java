/*
 * Brightness slider listener: each change stores the raw progress, an offset from 256 and a
 * brightness shift that folds in the current contrast factor; releasing the bar reapplies the edit
 * when brightnessCheck is checked and flag 32 is set.
 */
package it.syravia.snailcamera;

import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final EnhancedCameraPreviewActivity activity;
    BrightnessSeekListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        String message = "brightness=" + progress + ", fromuser=" + fromUser;
        activity.settings.imageAdjustments.brightness = progress;
        activity.settings.imageAdjustments.brightnessOffset = (progress - 256.0F);
        // Example: progress 300 with contrastFactor 2 gives offset 44 and shift 44 - 127 = -83.
        // ContrastSeekListener uses the same formula, so moving either slider keeps the shift
        // current.
        activity.settings.imageAdjustments.brightnessShift = (activity.settings.imageAdjustments.brightnessOffset - 127.0F * (activity.settings.imageAdjustments.contrastFactor - 1.0F));
        activity.statusText.setText("Brightness value: " + activity.settings.imageAdjustments.brightnessOffset);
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
