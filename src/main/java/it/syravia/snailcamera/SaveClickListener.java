package it.syravia.snailcamera;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
	final EnhancedCameraPreviewActivity activity;
	
	SaveClickListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
	    if (activity.askDialog.isShowing()) {
	        activity.askDialog.dismiss();
	    }
	    activity.statusText.setText("Saving...");
	    // Here resetResultView runs after saveAndReset, while reset and clear call it before their
	    // own action.
	    activity.saveAndReset();
	    activity.resetResultView(activity.transparentView, activity.settings);
	}
}
