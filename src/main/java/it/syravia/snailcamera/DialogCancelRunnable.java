/*
 * Runnable that cancels the dialog given at construction. Cancelling, unlike dismissing, also
 * fires that dialog's cancel listener before it closes.
 */
package it.syravia.snailcamera;

import android.app.Dialog;

final class DialogCancelRunnable implements Runnable {
	final EnhancedCameraPreviewActivity activity;
	private final Dialog dialog;
	
	DialogCancelRunnable(EnhancedCameraPreviewActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
	    this.dialog.cancel();
	}
}
