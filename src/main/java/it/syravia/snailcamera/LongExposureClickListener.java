package it.syravia.snailcamera;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;

/*
 * Click listener of the long time exposure capture button
 */
final class LongExposureClickListener implements View.OnClickListener {

	final EnhancedCameraPreviewActivity activity;

	LongExposureClickListener(EnhancedCameraPreviewActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		activity.transparentView.clearFocus();

		activity.stopBlinkEffect();

		// Check whether blink edit is active
		if (StateFlags.hasFlag(32)) {

			StateFlags.logMessage("BLINK!");
			activity.startBlinkEffect(activity.previewContainer);
			activity.statusText.setText("Please use control panel");

			// Check if is still capturing
		}
		else if (StateFlags.hasFlag(16)) {

			SoundPlayer sp = activity.soundPlayer;
			if (sp.settings.soundsEnabled && sp.soundLoaded[4]) {
				sp.playSound(sp.soundIds[4]);
			}
			activity.statusText.setText("");
			activity.stopLongExposure();
		}
		else {

			// Activate state flags
			StateFlags.activate();

			// Notify start of capture
			activity.statusText.setText("Long time exposure started");

			// Show selftimer if needed
			if ((activity.settings.selfTimerIndex != 0) & (!SelfTimer.isActive())) {
				String msg = "MP.pref_self_timer_tick_sound = " + activity.settings.selfTimerTickSound;
				boolean playTick = activity.settings.soundsEnabled && activity.settings.selfTimerTickSound;
				activity.selfTimer.start(activity.settings.getSelfTimerDelay(), (ImageView) v, playTick, activity.settings.selfTimerShowCounter);	
			}
			else {

				// Reset ready flag
				EnhancedCameraPreviewActivity.readyFlag = false;

				// Add capturing flag and play click sound
				StateFlags.addFlag(16);
				SoundPlayer sp = activity.soundPlayer;
				if (sp.settings.soundsEnabled && sp.soundLoaded[3])
					sp.playSound(sp.soundIds[3]);     

				// Present busy icon
				activity.longExposureButton.setImageResource(activity.getResources().getIdentifier("shutter_working","drawable",activity.appInfo.packageName));

				// Add capture details
				activity.camera.getParameters();
				activity.updateExifOrientation(activity.orientationSensor.getExifOrientation());

				// Start long time exposure
				try {

					// Set brightness to tone mapping
					if (activity.settings.lteDimmerEnabled) {

						activity.windowController.setBrightness(activity.settings.lteLuminosity);
					}

					// Start averaging
					SensorNoiseReducer.beginFrame(activity.getBaseContext(), EnhancedCameraPreviewActivity.hdrFrameBuffer, activity.settings.previewWidth, activity.settings.previewHeight);
				} catch (Exception exception) {

					Log.e("LTE", exception.toString());
				}

				activity.processedFrames = 0;
				activity.lastCaptureTime = System.currentTimeMillis();
				activity.elapsedSeconds = null;
				activity.timer = new Timer();
				// First tick after 1 s, then every second. The activity's previous Timer reference
				// is replaced.
				activity.timer.schedule(new TimerTickTask(activity,(byte)0), 1000, 1000);
			}
		}
	}

}
