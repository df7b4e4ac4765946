/*
 * Click handler that holds the preview activity and, on each click, asks it to switch cameras
 * through switchCamera.
 */
package it.syravia.snailcamera;

import android.view.View;

final class ActivityMethodClickListener implements View.OnClickListener {
    final EnhancedCameraPreviewActivity activity;

    ActivityMethodClickListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        this.activity.switchCamera();
    }
}
