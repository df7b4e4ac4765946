/*
 * Click handler that cancels the activity's extraToolsDialog and then empties statusText. The
 * clicked view is ignored, and all state is reached through the activity stored at construction.
 */
package it.syravia.snailcamera;

import android.view.View;

final class CancelSecondCountdownListener implements View.OnClickListener {
  CancelSecondCountdownListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.extraToolsDialog.cancel();
    this.activity.statusText.setText("");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
