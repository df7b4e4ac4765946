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
        activity.exposureStep = 0.0F;
        // The slider holds thousandths of exposureStep, so the default 0 sets it to 0.
        EnhancedCameraPreviewActivity.hdrEqualizationSeekBar.setProgress((int)(activity.exposureStep * 1000.0F));
        activity.statusText.setText("HDR equalization amount: " + (1000.0F * activity.exposureStep));
        if (StateFlags.hasFlag(32)) {
            activity.applyEditMode();
        }
    }
}
