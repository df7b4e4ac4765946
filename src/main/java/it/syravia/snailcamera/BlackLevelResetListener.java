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
        // The black-level slider works in thousandths. For example, scaleB 0.05 puts the slider at
        // 50.
        SensorNoiseReducer.setLowerCut(SensorNoiseReducer.scaleB);
        EnhancedCameraPreviewActivity.redGainSeekBar.setProgress((int)(1000.0F * SensorNoiseReducer.scaleB));
        activity.statusText.setText("Black level: " + 1000.0F * SensorNoiseReducer.scaleB);
        // Reapplies only when brightnessCheck is ticked and flag 32 is set.
        if ((activity.brightnessCheck.isChecked()) && (StateFlags.hasFlag(32))) {
            activity.applyEditMode();
        }
    }
}
