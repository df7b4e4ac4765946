/*
 * Loads faq.html from the app's raw resources into the activity's aboutWebView on each click. The
 * clicked view is not used.
 */
package it.syravia.snailcamera;

import android.view.View;

final class FaqListener implements View.OnClickListener {
  FaqListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.aboutWebView.loadUrl("file:///android_res/raw/faq.html");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
