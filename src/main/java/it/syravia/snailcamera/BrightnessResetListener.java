/*
 * Reset button for brightness: stores the default 256, moves the brightness slider to it and
 * reapplies the edit when brightnessCheck is checked and flag 32 is set.
 */
package it.syravia.snailcamera;

import android.view.View;

final class BrightnessResetListener implements View.OnClickListener
{
    final EnhancedCameraPreviewActivity activity;
    BrightnessResetListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onClick(View view)
    {
        activity.settings.imageAdjustments.brightness = 256;
        EnhancedCameraPreviewActivity.brightnessSeekBar.setProgress(activity.settings.imageAdjustments.brightness);
        activity.statusText.setText("Brightness set to default");
        if ((activity.brightnessCheck.isChecked()) && (StateFlags.hasFlag(32))) {
            activity.applyEditMode();
        }
    }
}
