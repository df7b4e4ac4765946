/*
 * Click handler whose only action is to cancel the activity's toolsDialog; it keeps no state of
 * its own.
 */
package it.syravia.snailcamera;

import android.view.View;

final class CancelAutoClickListener implements View.OnClickListener {
    final EnhancedCameraPreviewActivity activity;

    CancelAutoClickListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        this.activity.toolsDialog.cancel();
    }
}
