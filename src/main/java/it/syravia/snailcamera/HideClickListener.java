/*
 * Hides the shared overlay panel, brings back the preview controls and clears the status line.
 */
package it.syravia.snailcamera;

import android.view.View;

final class HideClickListener implements View.OnClickListener {
	final EnhancedCameraPreviewActivity activity;
	
	HideClickListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	    EnhancedCameraPreviewActivity.overlayPanel.setVisibility(View.GONE);
	    activity.showPreviewControls();
	    activity.statusText.setText("");
	}
}
