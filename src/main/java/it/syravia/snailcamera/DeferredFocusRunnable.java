/*
 * Task that resets the result view with the current settings, and does nothing while either the
 * activity's transparentView or its settings is still null.
 */
package it.syravia.snailcamera;

final class DeferredFocusRunnable implements Runnable
{
    final EnhancedCameraPreviewActivity activity;
    DeferredFocusRunnable(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    public final void run()
    {
        if ((activity.transparentView != null) && (activity.settings != null)) {
            activity.resetResultView(activity.transparentView, activity.settings);
        }
    }
}
