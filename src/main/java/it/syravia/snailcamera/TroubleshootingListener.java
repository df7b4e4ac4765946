package it.syravia.snailcamera;

import android.view.View;

/**
 * Loads troubleshooting.html from the app's raw resources into the activity's aboutWebView on each
 * click. The clicked view is not used.
 */
final class TroubleshootingListener implements View.OnClickListener {
  TroubleshootingListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.aboutWebView.loadUrl("file:///android_res/raw/troubleshooting.html");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
