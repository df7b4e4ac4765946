/*
 * White-level slider listener that keeps the white slider at 10 or more and at least 10 above the
 * black slider, stores an inverted upper cut in SensorNoiseReducer, and reapplies the edit on
 * release when flag 32 is set.
 */
package it.syravia.snailcamera;

import android.widget.SeekBar;

final class WhiteLevelSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final EnhancedCameraPreviewActivity activity;
    WhiteLevelSeekListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        int whiteLevelValue = 10;
        if (seekBar.getProgress() < 10)
            seekBar.setProgress(10);
        else
            whiteLevelValue = seekBar.getProgress();
        // keep the black level at least 10 below the white level
        if (whiteLevelValue < EnhancedCameraPreviewActivity.blackLevelSeekBar.getProgress() + 10)
        {
            EnhancedCameraPreviewActivity.blackLevelSeekBar.setProgress(whiteLevelValue - 10);
        }
        // The cut counts down from the top: white 950 gives an upper cut of 0.05, and the minimum
        // 10 gives 0.99.
        SensorNoiseReducer.setUpperCut((float)((1000 - whiteLevelValue) / 1000.0D));
        activity.statusText.setText("White level: " + seekBar.getProgress());
    }
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        if (StateFlags.hasFlag(0x20)) {
            activity.applyEditMode();
        }
    }
}
