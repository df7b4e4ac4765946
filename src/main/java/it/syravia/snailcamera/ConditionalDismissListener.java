/*
 * When a dialog is dismissed, asks the ad manager to show an ad if one is due, but only while
 * state flag 32 is clear.
 */
package it.syravia.snailcamera;

import android.content.DialogInterface;

final class ConditionalDismissListener implements DialogInterface.OnDismissListener {
	final EnhancedCameraPreviewActivity activity;
	
	ConditionalDismissListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	    // With flag 32 set, the dismissal has no effect.
	    if (!StateFlags.hasFlag(32)) {
	        activity.adManager.showAdIfDue();
	        return;
	    }
	}
}
