/*
 * Whenever the dialog it is attached to is dismissed, asks the activity's ad manager to show an ad
 * if one is due.
 */
package it.syravia.snailcamera;

import android.content.DialogInterface;

final class ActivityDismissListener implements DialogInterface.OnDismissListener {
	final EnhancedCameraPreviewActivity activity;
	
	ActivityDismissListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onDismiss(DialogInterface di) {
		activity.adManager.showAdIfDue();
	}
}
