/*
 * Handles a press of the multi-exposure capture control. If a self-timer delay is set, no timer is
 * running and no bracketing sequence is under way, the press starts the countdown. Otherwise it
 * takes a shot. It sets state flags, plays the shutter sound and records the EXIF orientation on
 * the first frame. Then it asks the camera for one preview frame for the multi-exposure callback,
 * delayed when bracketing is active.
 */
package it.syravia.snailcamera;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

final class SelfTimerClickListener implements View.OnClickListener {

	final EnhancedCameraPreviewActivity activity;

	SelfTimerClickListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

		String msg = "MP.selftimer=" + activity.settings.selfTimerIndex + " - selftimer.isactive=" + SelfTimer.isActive() + "bracount=" + EnhancedCameraPreviewActivity.bracketCounter;

		// All three conditions must hold. A nonzero bracketCounter makes each press shoot at once,
		// even with a timer configured.
		if ((activity.settings.selfTimerIndex != 0) && (!SelfTimer.isActive()) && (EnhancedCameraPreviewActivity.bracketCounter == 0)) {
			activity.statusText.setText("Self timer activated");
			boolean playTick = activity.settings.soundsEnabled && activity.settings.selfTimerTickSound;
			activity.selfTimer.start(activity.settings.getSelfTimerDelay(), (ImageView) view, playTick, activity.settings.selfTimerShowCounter);
		}
		else {
			if (activity.settings.soundsEnabled) activity.soundPlayer.playShutterSound();
		
			activity.transparentView.clearFocus();
	
			StateFlags.addFlag(64);
			StateFlags.activate();
			// Orientation is stored only while the noise reducer holds no frames, so the first
			// shot of a series fixes it. Failures are logged and the shot still proceeds.
			if (SensorNoiseReducer.getFrameCounter() == 0) {
				try {
					// Add capture details for first shot
					activity.camera.getParameters();
					activity.updateExifOrientation(activity.orientationSensor.getExifOrientation());
				} catch (Exception exception) {
					Log.e("EXIF", "Exception caught: " + exception.getMessage());
				}
			}
	
			if (StateFlags.hasFlag(512)) {
				activity.nextBracketingExposure();
				// nextBracketingExposure runs first, then the next preview frame is requested
				// after bracketingDelay ms.
				new Handler().postDelayed(new PreviewCallbackDelayed(this), activity.settings.bracketingDelay);
			}
			else {
				// With no open camera, no frame is requested and the shot produces nothing.
				if (activity.camera != null) {
					activity.camera.setOneShotPreviewCallback(activity.multiExposureCallback);
				}
			}	
			activity.statusText.setText("");
		}
	}
}
