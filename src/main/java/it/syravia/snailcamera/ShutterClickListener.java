package it.syravia.snailcamera;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Shutter tap: either starts the self timer or takes a full picture through takePicture.
 */
final class ShutterClickListener implements android.view.View.OnClickListener
{
    final EnhancedCameraPreviewActivity activity;

    public final void onClick(View view)
    {
shutterTap:
        {
            // Flag 8 is added below and blocks further taps until the picture arrives or the capture fails.
            if(!StateFlags.hasFlag(8))
            {
                // The timer starts only when a delay is set, no timer is running and
                // bracketCounter is 0. The tap then returns without capturing.
                if(activity.settings.selfTimerIndex != 0 && !SelfTimer.isActive() && EnhancedCameraPreviewActivity.bracketCounter == 0)
                {
                    activity.statusText.setText("Self timer activated");
                    SelfTimer selftimer = activity.selfTimer;
                    int i = activity.settings.getSelfTimerDelay();
                    boolean flag;
                    // The tick sound is requested only when both sounds and the timer tick sound are
                    // enabled.
                    if(activity.settings.soundsEnabled && activity.settings.selfTimerTickSound)
                        flag = true;
                    else
                        flag = false;
                    selftimer.start(i, (ImageView)view, flag, activity.settings.selfTimerShowCounter);
                    break shutterTap;
                }
                if(StateFlags.hasFlag(512))
                    activity.nextBracketingExposure();
                else
                    activity.setResultReady();
                // Preview frames stop before the capture.
                if(activity.camera != null)
                    activity.camera.setPreviewCallback(null);
                // The flags change before the try; if the capture throws, flag 8 is cleared again so
                // later taps are not ignored.
                StateFlags.addFlag(8);
                StateFlags.removeFlag(4);
                StateFlags.removeFlag(1);
                try
                {
                    activity.camera.getParameters();
                    activity.updateExifOrientation(activity.orientationSensor.getExifOrientation());
                    activity.transparentView.clearFocus();
                    if(activity.camera != null)
                        activity.camera.takePicture(activity.shutterCallback, null, activity.pictureCallback);
                }
                catch(Exception exception)
                {
                    Log.e("TAKE", exception.toString());
                    Log.e("TAKE", "3.onclick - click! -> SCOPPIATOOOO!!");
                    StateFlags.removeFlag(8);
                }
                activity.statusText.setText("");
            }
            return;
        }
    }

    ShutterClickListener(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }
}
