/*
 * A delayed task that asks the open camera for a single preview frame for the multi-exposure
 * callback; it does nothing without a camera.
 */
package it.syravia.snailcamera;

final class PreviewCallbackDelayed implements Runnable {

	final SelfTimerClickListener listener;

	PreviewCallbackDelayed(SelfTimerClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (listener.activity.camera != null) {
			listener.activity.camera.setOneShotPreviewCallback(listener.activity.multiExposureCallback);
		}
	}
}
