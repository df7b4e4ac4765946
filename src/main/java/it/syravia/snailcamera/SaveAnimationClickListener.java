package it.syravia.snailcamera;

import android.view.View;

final class SaveAnimationClickListener implements View.OnClickListener {
	final EnhancedCameraPreviewActivity activity;
	
	SaveAnimationClickListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	    // The blink animation starts only after saveResult returns; then the status text changes.
	    activity.saveResult();
	    activity.transparentView.startAnimation(EnhancedCameraPreviewActivity.animBlink);
	    activity.statusText.setText("Saving file...");
	}
}
