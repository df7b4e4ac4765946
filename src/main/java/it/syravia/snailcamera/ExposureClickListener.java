package it.syravia.snailcamera;

import android.view.View;

final class ExposureClickListener implements View.OnClickListener {
	final EnhancedCameraPreviewActivity activity;
	
	ExposureClickListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	    // Does nothing until at least one frame is counted; otherwise ends the exposure between
	    // setResultReady and processWithoutAdjustments.
	    if (SensorNoiseReducer.getFrameCounter() > 0) {
	        activity.setResultReady();
	        activity.transparentView.clearImage();
	        String msg = "MultipleExposures (normalize Y only) frames:" + activity.processedFrames;
	        activity.processWithoutAdjustments();
	    }
	}
}
