package it.syravia.snailcamera;

import android.view.View;

final class BlackLevelResetListener implements View.OnClickListener
{
    final EnhancedCameraPreviewActivity activity;
    BlackLevelResetListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onClick(View view)
    {
        // The black-level slider works in thousandths. For example, defaultLowerCut 0.05 puts the slider at
        // 50.
        SensorNoiseReducer.setLowerCut(SensorNoiseReducer.defaultLowerCut);
        EnhancedCameraPreviewActivity.blackLevelSeekBar.setProgress((int)(1000.0F * SensorNoiseReducer.defaultLowerCut));
        activity.statusText.setText("Black level: " + 1000.0F * SensorNoiseReducer.defaultLowerCut);
        // Like the slider, this reapplies with only flag 32 required.
        if (StateFlags.hasFlag(32)) {
            activity.applyEditMode();
        }
    }
}
