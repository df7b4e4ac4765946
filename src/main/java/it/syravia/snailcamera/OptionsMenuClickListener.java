/*
 * Click handler that shows the preview controls and then opens the activity's options menu through
 * openOptionsMenu.
 */
package it.syravia.snailcamera;

import android.view.View;

final class OptionsMenuClickListener implements View.OnClickListener {
    final EnhancedCameraPreviewActivity activity;

    OptionsMenuClickListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.showPreviewControls();
        activity.openOptionsMenu();
    }
}
