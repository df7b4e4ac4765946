/*
 * Keeps the activity passed at construction and acts on its calibrationDialog and statusText each
 * time the bound view is clicked. The clicked view itself is never used.
 */
package it.syravia.snailcamera;

import android.view.View;

/**
 * Closes the calibration dialog and clears the status text.
 */
final class CancelAltDialogListener implements View.OnClickListener {
  CancelAltDialogListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.calibrationDialog.cancel();
    this.activity.statusText.setText("");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
