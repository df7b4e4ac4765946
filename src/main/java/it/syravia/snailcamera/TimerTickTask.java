/*
 * Timer task that posts message 1 to the activity's ElapsedTimeHandler on each run, so the seconds
 * update moves from the Timer thread to the handler's thread.
 */
package it.syravia.snailcamera;

import java.util.TimerTask;

final class TimerTickTask extends TimerTask {
	final EnhancedCameraPreviewActivity activity;
	
	private TimerTickTask(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}
    
    TimerTickTask(EnhancedCameraPreviewActivity activity, byte b) { /*byte is just a marker - ignore value*/
        this(activity);
    }
    
	@Override
	public final void run() {
	    activity.elapsedTimeHandler.obtainMessage(1).sendToTarget();
	}
}
