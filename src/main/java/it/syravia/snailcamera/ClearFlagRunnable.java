package it.syravia.snailcamera;

/**
 * The flag is removed even when the view is gone.
 */
final class ClearFlagRunnable implements Runnable {

	final EnhancedCameraPreviewActivity activity;

	ClearFlagRunnable(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	// Clears the focus box and the state flag
	@Override
	public final void run() {

		// Clear focus box
		if (activity.transparentView != null) {
			activity.transparentView.clearFocus();
		}
		// Clear flag
		StateFlags.removeFlag(4096);
	}
}
