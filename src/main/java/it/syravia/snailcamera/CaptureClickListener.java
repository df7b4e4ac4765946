/*
 * Handles a tap on the capture view. If a self-timer delay is configured and neither the timer nor
 * a bracket sequence is running, it starts the timer on the tapped image instead of shooting.
 * Otherwise, when a camera exists, it plays the shutter sound, sets state flag 128 and applies the
 * current EXIF orientation. It then either steps the bracketing and schedules a follow-up, or
 * registers a one-shot preview callback so the next preview frame reaches the activity's
 * previewCallback.
 */
package it.syravia.snailcamera;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

final class CaptureClickListener
    implements android.view.View.OnClickListener
{
    final EnhancedCameraPreviewActivity activity;

    public final void onClick(View view)
    {
handleClick:
        {
            // The timer starts only while bracketCounter is zero, so a bracket sequence in
            // progress is not paused by it. The tapped view must be an ImageView, because the
            // timer receives it cast as one.
            if(activity.settings.selfTimerIndex != 0 && !SelfTimer.isActive() && EnhancedCameraPreviewActivity.bracketCounter == 0)
            {
                activity.statusText.setText("Self timer activated");
                SelfTimer selftimer = activity.selfTimer;
                int i = activity.settings.getSelfTimerDelay();
                boolean flag;
                if(activity.settings.soundsEnabled && activity.settings.selfTimerTickSound)
                    flag = true;
                else
                    flag = false;
                selftimer.start(i, (ImageView)view, flag, activity.settings.selfTimerShowCounter);
                break handleClick;
            }
            // Without a camera there is nothing to capture.
            if(activity.camera == null)
                break handleClick;
            // The shutter click plays before flag 128 is set and the orientation is applied.
            activity.soundPlayer.playShutterSound();
            activity.transparentView.clearFocus();
            StateFlags.addFlag(128);
            activity.camera.getParameters();
            activity.updateExifOrientation(activity.orientationSensor.getExifOrientation());
            if(StateFlags.hasFlag(512))
            {
                // Bracketed capture follows up after bracketingDelay milliseconds, through a Handler
                // on the current thread's looper.
                activity.nextBracketingExposure();
                (new Handler()).postDelayed(new PreviewCallbackRunner(this), activity.settings.bracketingDelay);
            } else
            if(activity.camera != null)
                activity.camera.setOneShotPreviewCallback(activity.previewCallback);
            // Both capture paths clear the status text, but the self-timer path breaks out before
            // this point, so its message stays visible.
            activity.statusText.setText("");
        }
        return;
    }

    CaptureClickListener(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }
}
