/*
 * Runnable whose run stops the activity's blink effect on whatever thread executes it.
 */
package it.syravia.snailcamera;

final class DelayedActionRunnable implements Runnable {
	final EnhancedCameraPreviewActivity activity;
	
	DelayedActionRunnable(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
	    activity.stopBlinkEffect();
	}
}
