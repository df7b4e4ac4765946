/*
 * Click handler that shows the preview controls, then opens the tools dialog and labels the status
 * text "Camera settings".
 */
package it.syravia.snailcamera;

import android.view.View;

final class CameraSettingsClickListener implements View.OnClickListener {
    final EnhancedCameraPreviewActivity activity;

    CameraSettingsClickListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.showPreviewControls();
        activity.showToolsDialog();
        activity.statusText.setText("Camera settings");
    }
}
