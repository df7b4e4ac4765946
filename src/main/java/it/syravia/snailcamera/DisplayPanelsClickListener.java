/*
 * Click handler that shows the preview controls, then opens the settings dialog and labels the
 * status text "Display and panels".
 */
package it.syravia.snailcamera;

import android.view.View;

final class DisplayPanelsClickListener implements View.OnClickListener {
    final EnhancedCameraPreviewActivity activity;

    DisplayPanelsClickListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        this.activity.showPreviewControls();
        this.activity.showSettingsDialog();
        this.activity.statusText.setText("Display and panels");
    }
}
