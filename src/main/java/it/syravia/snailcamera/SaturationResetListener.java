/*
 * Reset button for saturation: stores the default 1000, which SaturationSeekListener maps to a
 * factor of 1, moves the saturation slider to it and reapplies the edit when brightnessCheck is
 * checked and flag 32 is set.
 */
package it.syravia.snailcamera;

import android.view.View;

final class SaturationResetListener implements View.OnClickListener
{
    final EnhancedCameraPreviewActivity activity;
    SaturationResetListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onClick(View view)
    {
        activity.settings.imageAdjustments.saturation = 1000;
        EnhancedCameraPreviewActivity.saturationSeekBar.setProgress(activity.settings.imageAdjustments.saturation);
        activity.statusText.setText("Saturation set to default");
        if ((activity.brightnessCheck.isChecked()) && (StateFlags.hasFlag(32))) {
            activity.applyEditMode();
        }
    }
}
