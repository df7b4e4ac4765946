/*
 * Loads quickstart.html from the app's raw resources into the activity's aboutWebView on each
 * click. The clicked view is not used.
 */
package it.syravia.snailcamera;

import android.view.View;

final class QuickStartGuideListener implements View.OnClickListener {
  QuickStartGuideListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.aboutWebView.loadUrl("file:///android_res/raw/quickstart.html");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
