/*
 * Reset button that sets hdrEqualization to 0, moves its slider to match and shows the amount in
 * thousandths; when flag 32 is set it reapplies the edit at once.
 */
package it.syravia.snailcamera;

import android.view.View;

final class HdrEqualizationResetListener implements View.OnClickListener
{
    final EnhancedCameraPreviewActivity activity;
    HdrEqualizationResetListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onClick(View view)
    {
        activity.hdrEqualization = 0.0F;
        // The slider holds thousandths of hdrEqualization, so the default 0 sets it to 0.
        EnhancedCameraPreviewActivity.hdrEqualizationSeekBar.setProgress((int)(activity.hdrEqualization * 1000.0F));
        // The status shows the value in slider units, so the default reads as 0.0.
        activity.statusText.setText("HDR equalization amount: " + (1000.0F * activity.hdrEqualization));
        if (StateFlags.hasFlag(32)) {
            activity.applyEditMode();
        }
    }
}
