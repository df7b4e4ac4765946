/*
 * Black-level slider listener that keeps the black slider at 990 or less and at least 10 below the
 * white slider, then stores the progress in thousandths as the SensorNoiseReducer lower cut.
 */
package it.syravia.snailcamera;

import android.widget.SeekBar;

final class BlackLevelSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final EnhancedCameraPreviewActivity activity;
    BlackLevelSeekListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        int blackLevel = 990;
        // Above 990 the bar is set back to 990 and blackLevel stays 990, so the check below uses
        // the clamped value.
        if (seekBar.getProgress() > 990)
            seekBar.setProgress(990);
        else
            blackLevel = seekBar.getProgress();
        // keep the white level at least 10 above the black level
        if (blackLevel > EnhancedCameraPreviewActivity.whiteLevelSeekBar.getProgress() - 10)
        {
            // For example, black 600 with white 605 moves the white slider up to 610.
            EnhancedCameraPreviewActivity.whiteLevelSeekBar.setProgress(blackLevel + 10);
        }
        SensorNoiseReducer.setLowerCut((float)(seekBar.getProgress() / 1000.0D));
        activity.statusText.setText("Black level: " + seekBar.getProgress());
    }

    public final void onStartTrackingTouch(SeekBar seekBar){}
    public final void onStopTrackingTouch(SeekBar seekBar){
        // Like the reset buttons, this applies on release with only flag 32 required.
        if (StateFlags.hasFlag(32))
            activity.applyEditMode();
    }
}
