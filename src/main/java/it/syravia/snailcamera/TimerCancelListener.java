/*
 * When the countdown dialog is cancelled, this cancels the shared timer, stopping pending tick and
 * shutter tasks. It then hides the dialog and marks the self-timer inactive.
 */
package it.syravia.snailcamera;

import android.content.DialogInterface;

final class TimerCancelListener implements DialogInterface.OnCancelListener
{
    final SelfTimer owner;

    TimerCancelListener(SelfTimer timer)
    {
        owner = timer;
    }

    public void onCancel(DialogInterface dialog)
    {
        SelfTimer.countdownTimer.cancel();
        SelfTimer.countdownDialog.dismiss();
        
        SelfTimer.active=false;
    }
}
