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
	    // access$10200 and access$10700.
	    if (SensorNoiseReducer.getFrameCounter() > 0) {
	        EnhancedCameraPreviewActivity.access$10200(activity);
	        activity.transparentView.endExposure();
	        String msg = "MultipleExposures (normalize Y only) frames:" + activity.frameCount;
	        EnhancedCameraPreviewActivity.access$10700(activity);
	    }
	}
}
