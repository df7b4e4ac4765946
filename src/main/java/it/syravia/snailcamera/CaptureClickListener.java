package it.syravia.snailcamera;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

/**
 * Capture tap that hands a preview frame to a callback instead of calling takePicture. The self
 * timer gate is the same as the shutter's, but there is no flag 8 guard.
 */
final class CaptureClickListener
    implements android.view.View.OnClickListener
{
    final EnhancedCameraPreviewActivity activity;

    public final void onClick(View view)
    {
label0:
        {
            if(activity.settings.timerSeconds != 0 && !SelfTimer.isActive() && EnhancedCameraPreviewActivity.bracketCounter == 0)
            {
                activity.statusText.setText("Self timer activated");
                SelfTimer selftimer = activity.overlayHelper;
                int i = activity.settings.getTimerDelay();
                boolean flag;
                if(activity.settings.timerFlashEnabled && activity.settings.timerSoundEnabled)
                    flag = true;
                else
                    flag = false;
                selftimer.start(i, (ImageView)view, flag, activity.settings.timerRepeat);
                break label0;
            }
            // Orientation updates stop before flag 128 is set and the orientation is applied.
            activity.orientationListener.unregister();
            activity.transparentView.clear();
            StateFlags.addFlag(128);
            activity.camera.getParameters();
            EnhancedCameraPreviewActivity.applyOrientation(activity, activity.lifecycleHelper.getRotation());
            if(StateFlags.hasFlag(512))
            {
                // Bracketed capture follows up after retryDelay milliseconds, through a Handler on
                // the current thread's looper.
                EnhancedCameraPreviewActivity.captureBracketed(activity);
                (new Handler()).postDelayed(new PreviewCallbackRunner(this), activity.settings.retryDelay);
            } else
            if(activity.camera != null)
                activity.camera.setOneShotPreviewCallback(activity.previewCallback);
            activity.statusText.setText("");
        }
        return;
    }

    CaptureClickListener(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }
}
