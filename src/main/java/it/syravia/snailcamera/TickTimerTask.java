/*
 * Runs once a second on the timer thread. It beeps if enabled and, when the dialog is shown, posts
 * a message so the tick handler updates the countdown text.
 */
package it.syravia.snailcamera;

import android.media.ToneGenerator;

import java.util.TimerTask;

public final class TickTimerTask extends TimerTask 
{
    final SelfTimer owner;
    private static ToneGenerator toneGenerator;

    protected TickTimerTask(SelfTimer timer)
    {
        // One ToneGenerator serves every start call. Volume 100 is the maximum.
        if(toneGenerator == null) toneGenerator = new ToneGenerator(5, 100);
        owner = timer;
    }

    public void run()
    {
    	String s = "SelfTimer_TICK: "+SelfTimer.beepEnabled;
        
        if(SelfTimer.beepEnabled) 
        {
            // Each tick's tone plays for 20 ms.
            toneGenerator.startTone(46, 20);
        }

        if(SelfTimer.showDialog)
        	SelfTimer.tickHandler.obtainMessage(0).sendToTarget();
    }
}
