package it.syravia.snailcamera;

import android.view.View;

/**
 * Loads guide.html from the app's raw resources into the activity's aboutWebView on each click.
 * The clicked view is ignored.
 */
final class UserGuideListener implements View.OnClickListener {
  UserGuideListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.aboutWebView.loadUrl("file:///android_res/raw/guide.html");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
