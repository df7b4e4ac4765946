/*
 * Tapping the scene indicator opens the activity's tools dialog and then clicks the activity's
 * static scene button.
 */
package it.syravia.snailcamera;

import android.view.View;

final class SceneClickListener
        implements View.OnClickListener {
    final IndicatorPanel panel;

    SceneClickListener(IndicatorPanel indicPanel) {
        panel = indicPanel;
    }

    @Override
    public final void onClick(View paramView) {
        panel.activity.showToolsDialog();
        EnhancedCameraPreviewActivity.sceneButton.performClick();
    }
}
