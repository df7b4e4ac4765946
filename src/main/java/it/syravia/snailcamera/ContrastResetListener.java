/*
 * Reset button for contrast: stores the default 1000, which ContrastSeekListener maps to a factor
 * of 1, moves the contrast slider to it and reapplies the edit when brightnessCheck is checked and
 * flag 32 is set.
 */
package it.syravia.snailcamera;

import android.view.View;

final class ContrastResetListener implements View.OnClickListener
{
    final EnhancedCameraPreviewActivity activity;
    ContrastResetListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onClick(View view)
    {
        activity.settings.imageAdjustments.contrast = 1000;
        EnhancedCameraPreviewActivity.contrastSeekBar.setProgress(activity.settings.imageAdjustments.contrast);
        activity.statusText.setText("Contrast set to default");
        if ((activity.brightnessCheck.isChecked()) && (StateFlags.hasFlag(32))) {
            activity.applyEditMode();
        }
    }
}
