/*
 * Mirrors page load progress of the about dialog's web view onto the dialog's progress bar. Below
 * 100, a hidden bar is shown together with the web view, and at 100 the bar is hidden again. The
 * bar's value is updated on every call.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ProgressChromeClient extends WebChromeClient {
  ProgressChromeClient(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onProgressChanged(WebView paramWebView, int paramInt) {
    ProgressBar localProgressBar = (ProgressBar)this.activity.aboutDialog.findViewById(R.id.progressBar);
    WebView localWebView = (WebView)this.activity.aboutDialog.findViewById(R.id.a0_browser);
    // Checking for GONE means visibility changes only on the first report below 100 after the bar
    // was hidden.
    if ((paramInt < 100) && (localProgressBar.getVisibility() == View.GONE)) {
      localProgressBar.setVisibility(View.VISIBLE);
      localWebView.setVisibility(View.VISIBLE);
    }
    localProgressBar.setProgress(paramInt);
    if (paramInt == 100) {
      localProgressBar.setVisibility(View.GONE);
      localWebView.setVisibility(View.VISIBLE);
    }
  }
  
  final EnhancedCameraPreviewActivity activity;
}
