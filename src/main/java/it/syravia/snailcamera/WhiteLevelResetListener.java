package it.syravia.snailcamera;

import android.view.View;

final class WhiteLevelResetListener
        implements View.OnClickListener
{
    final EnhancedCameraPreviewActivity activity;
    WhiteLevelResetListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }

    /**
    * Applies SensorNoiseReducer.defaultUpperCut as the white level and updates the slider.
    * @param view
    * */
    public final void onClick(View view)
    {

        //set the upper cut of the signal processing routine.
        SensorNoiseReducer.setUpperCut(SensorNoiseReducer.defaultUpperCut);

        //updating the seekbars to show the updated values.
        EnhancedCameraPreviewActivity.whiteLevelSeekBar.setProgress((int)(1000.0F - 1000.0F * SensorNoiseReducer.defaultUpperCut));
        // The upper cut is measured down from the top, so the slider is inverted. For example,
        // defaultUpperCut 0.05 shows as 950. This matches WhiteLevelSeekListener, which stores (1000 -
        // progress) / 1000.
        activity.statusText.setText("White level: " + (1000.0F - 1000.0F * SensorNoiseReducer.defaultUpperCut));

        //applying the effect, if needed.
        if (StateFlags.hasFlag(32))
            activity.applyEditMode();
    }
}
