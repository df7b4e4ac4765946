/*
 * Handler that, on any message regardless of its code, writes the whole seconds since the
 * activity's last capture into the seconds text view. It holds the activity weakly, so pending
 * messages do not keep it alive, and it ignores messages once the activity is gone.
 */
package it.syravia.snailcamera;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ElapsedTimeHandler extends Handler {
	WeakReference activityRef;

	ElapsedTimeHandler(EnhancedCameraPreviewActivity activity) {
		this.activityRef = new WeakReference(activity);
	}
        
	@Override
	public final void handleMessage(Message msg) {
	    EnhancedCameraPreviewActivity activity = (EnhancedCameraPreviewActivity) this.activityRef.get();
	    if (activity == null) {
	        return;
	    }
	    // Integer division truncates, so 2999 ms since lastCaptureTime shows as 2.
	    activity.elapsedSeconds = String.valueOf((System.currentTimeMillis() - activity.lastCaptureTime) / 1000);
	    activity.secondsText.setText(activity.elapsedSeconds);
	}
}
