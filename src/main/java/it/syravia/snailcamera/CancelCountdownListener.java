/*
 * Click handler that cancels the activity's settingsDialog and then empties statusText. The
 * clicked view is ignored, and all state lives in the activity given to the constructor.
 */
package it.syravia.snailcamera;

import android.view.View;

final class CancelCountdownListener implements View.OnClickListener {
  CancelCountdownListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.settingsDialog.cancel();
    this.activity.statusText.setText("");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
