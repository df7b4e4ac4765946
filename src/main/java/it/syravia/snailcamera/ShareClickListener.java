package it.syravia.snailcamera;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	final EnhancedCameraPreviewActivity activity;
	
	ShareClickListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// This checks the after-save dialog, not the ask dialog the other buttons close.
		if (activity.afterSaveDialog.isShowing()) {
	        activity.afterSaveDialog.dismiss();
	    }
	    activity.statusText.setText("Share image...");
	    activity.requestShare();
	    // Shares whatever path settings hold as the last photo.
	    activity.shareImage(activity.settings.lastTakenFile);
	}
}
