package it.syravia.snailcamera;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;

/**
 * A self-timer that counts down, optionally beeping and showing
 * a countdown dialog, and then clicks the target view.
 */
public final class SelfTimer
{
	/**
	 * All state is static, so only one countdown runs at a time. Each new instance replaces the
	 * dialog and text view.
	 */
	public static ImageView clickTarget;

	protected static int secondsRemaining;
	protected static TextView countdownText;
	public static Dialog countdownDialog;
	protected static Timer countdownTimer;
    protected static Handler tickHandler = new CountdownHandler();
    protected static Handler expiryHandler = new TimerExpiryHandler();
    
    static boolean beepEnabled;
    static boolean showDialog;
    static boolean active = false;

    private static Context context;

    SelfTimer(final Context ctx)
    {
    	context = ctx;
    	
        countdownText = new TextView(context);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);//60.0f
        countdownText.setGravity(Gravity.CENTER);
        countdownDialog = new Dialog(context);
        countdownDialog.setCancelable(true);
        countdownDialog.setCanceledOnTouchOutside(true);
        countdownDialog.setTitle("");
        // requestWindowFeature must come before setContentView.
        countdownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Cancelling with back or a touch outside stops the countdown without firing the shutter.
        countdownDialog.setOnCancelListener(new TimerCancelListener(this));
        
        countdownDialog.setContentView(countdownText);
    }

    public static boolean isActive() 
    {
        return active;
    }

    /**
     * Start the timer, using the passed delay (seconds), target view (the shutter),
     * beep and dialog flags.
     */
    public String start(int delay, ImageView view, boolean beep, boolean dialog)
    {
    	clickTarget 	= view;
    	beepEnabled 	= beep;
    	showDialog 		= dialog;
    	active 			= true;
        
    	//Create new instance of Timer
        countdownTimer = new Timer();

        secondsRemaining = delay;
        countdownText.setText("  "+ secondsRemaining +"  ");
        if(dialog) countdownDialog.show();
        
        //Scheduling tasks: Tick countdown and its expiry
        countdownTimer.scheduleAtFixedRate(new TickTimerTask(this), 1000, 1000);
        // A delay of 0 schedules the shutter immediately.
        countdownTimer.schedule(new ShutterTimerTask(this), delay * 1000);
            
        return "done";
    }
    
    /**
     * Called by other classes to stop the timer task.
     */
    public static void stop() 
    {
        if( countdownTimer != null && active )
            countdownTimer.cancel();

		// The dialog is dismissed only if this countdown showed it.
		if(showDialog) countdownDialog.dismiss();
		active=false;
    }    
}
