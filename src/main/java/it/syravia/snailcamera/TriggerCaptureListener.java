/*
 * Click handler holding the activity given at construction. Each click calls that activity's
 * showCalibrationDialog, and the clicked view is never used.
 */
package it.syravia.snailcamera;

import android.view.View;

/**
 * Opens the sensor-noise calibration dialog.
 */
final class TriggerCaptureListener implements View.OnClickListener {
  TriggerCaptureListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.showCalibrationDialog();
  }
  
  final EnhancedCameraPreviewActivity activity;
}
