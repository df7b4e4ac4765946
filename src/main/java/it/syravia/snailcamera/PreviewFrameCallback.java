/*
 * Runs for each camera preview frame and chooses work by state. During noise calibration it
 * accumulates 256 frames into the HDR buffer, then stores the noise profile, restarts accumulation
 * and releases the calibration dialog. While filtering is checked it hands frames, one at a time,
 * to a FrameProcessTask worker thread and counts the frames dropped while the worker is busy.
 * While readyFlag is false, every frame is also added to the HDR accumulation. When not filtering,
 * the histogram and overlay are redrawn. Each non-null frame's buffer is handed back to the camera
 * at the end.
 */
package it.syravia.snailcamera;

import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

final class PreviewFrameCallback implements Camera.PreviewCallback {
	final EnhancedCameraPreviewActivity activity;
	
	PreviewFrameCallback(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPreviewFrame(byte[] frame, Camera cam) {
	    // On a null frame it only reapplies the camera parameters and returns without queuing a
	    // buffer.
	    if (frame == null) {
	        activity.applyCameraParameters();
	        return;
	    }
	    if (activity.settings.shootingMode == 0 && !activity.busyFlag) {
	        // Copies width*height*3/2 bytes, a 4:2:0 frame; e.g. 640x480 gives 320*480*3 = 460800.
	        // Skipped while the worker reads yuvBuffer.
	        System.arraycopy(frame, 0, EnhancedCameraPreviewActivity.yuvBuffer, 0, (activity.settings.previewWidth >> 1) * activity.settings.previewHeight * 3);
	    }
	    EnhancedCameraPreviewActivity.previewFrameCount = EnhancedCameraPreviewActivity.previewFrameCount + 1;
	    if (activity.noiseCalibrating) {
	        // Collect 256 frames before storing the noise profile
	        if (activity.noiseFrameCount < 256) {
	            SensorNoiseReducer.addFrame(EnhancedCameraPreviewActivity.hdrFrameBuffer, frame);
	            activity.noiseFrameCount = activity.noiseFrameCount + 1;
	            if (activity.calibrationProgress != null) {
	            	activity.calibrationProgress.setProgress(activity.noiseFrameCount);
	            }
	        } else {
	        	// The callback after the 256th frame stores the profile instead of adding to it.
	        	// It clears the flag first so later frames skip this branch, and that frame itself
	        	// is not accumulated.
	        	activity.noiseCalibrating = false;
	            try {
	                SensorNoiseReducer.storeNoise(activity.getBaseContext(), EnhancedCameraPreviewActivity.hdrFrameBuffer, activity.settings.previewWidth, activity.settings.previewHeight);
	            } catch (IOException e) {
	                // An I/O failure is only logged. Calibration still ends and reports Done.
	                Log.e("LTE", e.toString());
	            }
	            activity.noiseFrameCount = 0;
	            activity.statusText.setText("Done");
	            // Accumulation restarts on the HDR buffer and the frame counter is zeroed, so the
	            // exposure count starts from zero after calibration.
	            SensorNoiseReducer.beginFrame(activity.getBaseContext(), EnhancedCameraPreviewActivity.hdrFrameBuffer, activity.settings.previewWidth, activity.settings.previewHeight);
	            SensorNoiseReducer.resetFrameCounter();
	            // The calibration dialog and its controls become usable again once calibration ends.
	            if (activity.calibrationDialog != null) {
	            	activity.calibrationImage.setClickable(true);
	            	activity.calibrationCloseButton.setClickable(true);
	            	activity.calibrationStartButton.setClickable(true);
	            	activity.calibrationDialog.setCancelable(true);
	            	activity.calibrationDialog.cancel();
	            }
	        }
	    } else if (!activity.brightnessCheck.isChecked() || activity.processingFlag) {
	    } else if (activity.busyFlag) {
	        EnhancedCameraPreviewActivity.skippedFrameCount = EnhancedCameraPreviewActivity.skippedFrameCount + 1;
	    } else {
	        // busyFlag is set on this thread before the worker starts, so later frames take the
	        // skipped branch while it stays set. The frame is copied into yuvBuffer because its
	        // array goes back to the camera at the end of this method.
	        activity.busyFlag = true;
	        EnhancedCameraPreviewActivity.filteredFrameCount = EnhancedCameraPreviewActivity.filteredFrameCount + 1;
	        System.arraycopy(frame, 0, EnhancedCameraPreviewActivity.yuvBuffer, 0, (activity.settings.previewWidth >> 1) * activity.settings.previewHeight * 3);
	        activity.workerThread = new Thread(new FrameProcessTask(activity));
	        // Thread.setPriority accepts only 1..10, so bcsPreviewThreadPriority must stay between -4
	        // and 5.
	        activity.workerThread.setPriority(activity.settings.bcsPreviewThreadPriority + 5);
	        activity.workerThread.start();
	    }
	    // This runs independently of the branches above, so calibration and filtered frames are
	    // also accumulated while readyFlag is false.
	    if (!EnhancedCameraPreviewActivity.readyFlag) {
	        long startTime = SystemClock.elapsedRealtime();
	        activity.processedFrames = activity.processedFrames + 1;
	        SensorNoiseReducer.addFrame(EnhancedCameraPreviewActivity.hdrFrameBuffer, frame);
	        long elapsed = SystemClock.elapsedRealtime() - startTime;
	        String msg = "LTE add - time: " + elapsed + "ms";
	    }
	    if (!activity.brightnessCheck.isChecked() && !activity.processingFlag) {
	        if (activity.settings.histogramType != 0) {
	        	// The histogram gets the Y-plane length width*height, so 640x480 passes 307200
	        	// bytes.
	        	activity.histogramView.setFrame(frame, activity.settings.previewWidth * activity.settings.previewHeight);
	        	activity.histogramView.invalidate();
	        }
	        if (activity.settings.gridType != 0 || activity.settings.levelType != 0 || activity.transparentView.isFocusVisible() || activity.transparentView.isCrosshairVisible()) {
	        	activity.transparentView.invalidate();
	        }
	    }
	    int shootingMode = activity.settings.shootingMode;
	    // Handing the array back lets the camera refill it. It comes last because the camera may
	    // overwrite the array once it is queued.
	    activity.camera.addCallbackBuffer(frame);
	}
}
