package it.syravia.snailcamera;

import android.view.View;

/**
 * Closes the calibration dialog and leaves the status text unchanged.
 */
final class CancelDialogListener implements View.OnClickListener {
  CancelDialogListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.calibrationDialog.cancel();
  }
  
  final EnhancedCameraPreviewActivity activity;
}
