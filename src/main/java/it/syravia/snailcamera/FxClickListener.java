/*
 * Tapping the effect indicator opens the activity's tools dialog and then clicks the activity's
 * static effect button.
 */
package it.syravia.snailcamera;

import android.view.View;

final class FxClickListener
        implements View.OnClickListener {
    final IndicatorPanel panel;

    FxClickListener(IndicatorPanel indicPanel) {
        panel = indicPanel;
    }

    @Override
    public final void onClick(View paramView) {
        panel.activity.showToolsDialog();
        EnhancedCameraPreviewActivity.effectButton.performClick();
    }
}
