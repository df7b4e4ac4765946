/*
 * Runs on the timer thread when the delay ends and posts a message to the expiry handler.
 */
package it.syravia.snailcamera;

import java.util.TimerTask;

public final class ShutterTimerTask extends TimerTask
{
	final SelfTimer owner;
	
	protected ShutterTimerTask(SelfTimer timer)
	{
		owner = timer;
	}
	
	@Override
	public void run()
	{
		SelfTimer.expiryHandler.obtainMessage(0).sendToTarget();
	}
}
