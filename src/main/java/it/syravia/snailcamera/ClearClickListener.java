package it.syravia.snailcamera;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
	final EnhancedCameraPreviewActivity activity;
	
	ClearClickListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	    if (activity.askDialog.isShowing()) {
	    	activity.askDialog.dismiss();
	    }
	    activity.statusText.setText("");
	    // resetResultView runs before enterEditMode, after the prompt is closed and the status line
	    // is emptied.
	    activity.resetResultView(activity.transparentView, activity.settings);
	    activity.enterEditMode();
	}
}
