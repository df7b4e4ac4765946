/*
 * Hides the progress indicator (4 is View.INVISIBLE), shows the static processedBitmap on the
 * transparent view and clears the status text.
 */
package it.syravia.snailcamera;

final class HideViewRunnable
    implements Runnable
{
    final EnhancedCameraPreviewActivity activity;

    HideViewRunnable(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }

    public final void run()
    {
        activity.progressIndicator.setVisibility(4);
        activity.showResult(activity.transparentView, EnhancedCameraPreviewActivity.processedBitmap, false, false);
        activity.statusText.setText("");
    }
}
