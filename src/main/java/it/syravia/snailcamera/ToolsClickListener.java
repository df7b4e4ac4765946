/*
 * Click handler that shows the preview controls, then opens the extra tools dialog and labels the
 * status text "Tools".
 */
package it.syravia.snailcamera;

import android.view.View;

final class ToolsClickListener implements View.OnClickListener {
    final EnhancedCameraPreviewActivity activity;

    ToolsClickListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        this.activity.showPreviewControls();
        this.activity.showExtraToolsDialog();
        this.activity.statusText.setText("Tools");
    }
}
