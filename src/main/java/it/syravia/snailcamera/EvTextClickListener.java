/*
 * Tapping the EV indicator opens the activity's tools dialog and then clicks the activity's static
 * exposure button, so the exposure control comes up.
 */
package it.syravia.snailcamera;

import android.view.View;

final class EvTextClickListener
        implements View.OnClickListener {
    final IndicatorPanel panel;

    EvTextClickListener(IndicatorPanel indicPanel) {
        panel = indicPanel;
    }

    @Override
    public final void onClick(View paramView) {
        panel.activity.showToolsDialog();
        EnhancedCameraPreviewActivity.exposureButton.performClick();
    }
}
