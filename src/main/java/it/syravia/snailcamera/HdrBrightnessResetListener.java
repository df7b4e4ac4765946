/*
 * Reset button that sets hdrBrightness to 127, moves its slider to match and reapplies the edit
 * whenever flag 32 is set; unlike the brightness reset, it does not check brightnessCheck.
 */
package it.syravia.snailcamera;

import android.view.View;

final class HdrBrightnessResetListener implements View.OnClickListener
{
    final EnhancedCameraPreviewActivity activity;
    HdrBrightnessResetListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onClick(View view) {
        activity.hdrBrightness = 127;
        EnhancedCameraPreviewActivity.hdrBrightnessSeekBar.setProgress(activity.hdrBrightness);
        activity.statusText.setText("HDR brightness balance: " + activity.hdrBrightness);
        if (StateFlags.hasFlag(32)) {
            activity.applyEditMode();
        }
    }
}
