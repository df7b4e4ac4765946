/*
 * Handles each countdown tick by decrementing the self-timer's shared seconds and showing the new
 * value.
 */
package it.syravia.snailcamera;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler
{
	
	@Override
    public void handleMessage(Message msg) 
    {
        SelfTimer.secondsRemaining--;
        SelfTimer.countdownText.setText("  "+ SelfTimer.secondsRemaining +"  ");
    }
}
