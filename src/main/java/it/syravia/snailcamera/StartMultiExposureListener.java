/*
 * Locks the calibration dialog so it cannot be cancelled and its image, close and start controls
 * cannot be clicked. It then clears the shared accumulator, zeroes noiseFrameCount and sets
 * noiseCalibrating.
 */
package it.syravia.snailcamera;

import android.view.View;

/**
 * Starts the sensor-noise calibration run from the calibration dialog.
 */
final class StartMultiExposureListener implements View.OnClickListener {
  StartMultiExposureListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.calibrationDialog.setCancelable(false);
    this.activity.calibrationImage.setClickable(false);
    this.activity.calibrationCloseButton.setClickable(false);
    this.activity.calibrationStartButton.setClickable(false);
    // The accumulator is emptied before the counter is reset, so the run starts from an empty sum
    // with a count of 0.
    SensorNoiseReducer.clearAccumulator(EnhancedCameraPreviewActivity.hdrFrameBuffer);
    this.activity.noiseFrameCount = 0;
    this.activity.noiseCalibrating = true;
    this.activity.statusText.setText("Please wait...");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
