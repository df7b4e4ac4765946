/*
 * Returns from result editing to live preview. It resets the result view, hides the tone-mapping
 * panel, clears state flags 32, 64 and 16 and deactivates the flag set. It then reapplies the
 * camera settings, restarts the preview and indicators, and zeroes the exposure frame count.
 */
package it.syravia.snailcamera;

import android.view.View;

final class RestartClickListener implements View.OnClickListener {
	final EnhancedCameraPreviewActivity activity;
	
	RestartClickListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	    activity.resetResultView(activity.transparentView, activity.settings);
	    EnhancedCameraPreviewActivity.toneMappingPanel.setVisibility(View.GONE);
	    StateFlags.removeFlag(32);
	    StateFlags.removeFlag(64);
	    StateFlags.removeFlag(16);
	    StateFlags.deactivate();
	    activity.settings.applyParameters(activity.camera, activity.cameraParams);
	    activity.startPreview(activity.camera);
	    EnhancedCameraPreviewActivity.infoOverlay.updateIndicators(activity.settings);
	    SensorNoiseReducer.resetFrameCounter();
	    // With readyFlag true, PreviewFrameCallback stops adding frames to the HDR accumulation.
	    EnhancedCameraPreviewActivity.readyFlag = true;
	    activity.setShootingMode(activity.settings.shootingMode);
	    activity.statusText.setText("");
	}
}
