package it.syravia.snailcamera;

import android.view.View;

/**
 * Starts a capture through the activity.
 */
final class TriggerCaptureListener implements View.OnClickListener {
  TriggerCaptureListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.showShareDialog();
  }
  
  final EnhancedCameraPreviewActivity activity;
}
