/*
 * Closes the ask dialog if it is showing, resets the result view and status line, clears the frame
 * buffers through the activity, and then offers an ad if one is due.
 */
package it.syravia.snailcamera;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
	final EnhancedCameraPreviewActivity activity;
	
	ResetClickListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	    if (activity.askDialog.isShowing()) {
	        activity.askDialog.dismiss();
	    }
	    activity.resetResultView(activity.transparentView, activity.settings);
	    activity.statusText.setText("");
	    activity.resetFrameBuffers();
	    activity.adManager.showAdIfDue();
	}
}
