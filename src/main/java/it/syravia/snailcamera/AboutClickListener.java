/*
 * Loads the bundled about page from the app's raw resources into the activity's about web view
 * whenever the attached view is clicked.
 */
package it.syravia.snailcamera;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {
	final EnhancedCameraPreviewActivity activity;
	
	AboutClickListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	    activity.aboutWebView.loadUrl("file:///android_res/raw/about.html");
	}
}
