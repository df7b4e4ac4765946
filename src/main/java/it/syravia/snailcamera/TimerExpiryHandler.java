/*
 * At the end of the countdown, clicks the target view, then cancels the timer so ticks stop, hides
 * any dialog and marks the timer inactive.
 */
package it.syravia.snailcamera;

import android.os.Handler;
import android.os.Message;

final class TimerExpiryHandler extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		if (SelfTimer.clickTarget != null ) SelfTimer.clickTarget.performClick();
		
		if (SelfTimer.countdownTimer != null) SelfTimer.countdownTimer.cancel();
		if (SelfTimer.showDialog) SelfTimer.countdownDialog.dismiss();
        SelfTimer.active=false;
	}

}
