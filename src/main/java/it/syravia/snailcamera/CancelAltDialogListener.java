package it.syravia.snailcamera;

import android.view.View;

/**
 * Closes the share dialog and clears the status text.
 */
final class CancelAltDialogListener implements View.OnClickListener {
  CancelAltDialogListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.shareDialog.cancel();
    this.activity.statusText.setText("");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
