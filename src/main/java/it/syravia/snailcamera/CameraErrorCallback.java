/*
 * Handles a camera error by releasing the failed camera, then reopening the camera whose id the
 * activity's settings hold.
 */
package it.syravia.snailcamera;

import android.hardware.Camera;

final class CameraErrorCallback implements Camera.ErrorCallback {

	final EnhancedCameraPreviewActivity activity; 

	CameraErrorCallback(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int error, Camera camera) {

		// Shutdown broken camera
		camera.release();

		// Restart camera
		activity.openCamera(activity.settings.cameraId);
	}
}
