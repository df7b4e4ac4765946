/*
 * Tapping the focus indicator opens the activity's tools dialog and then clicks the activity's
 * static focus button.
 */
package it.syravia.snailcamera;

import android.view.View;

final class FocusClickListener
        implements View.OnClickListener {
    final IndicatorPanel panel;

    FocusClickListener(IndicatorPanel indicPanel) {
        panel = indicPanel;
    }

    @Override
    public final void onClick(View paramView) {
        panel.activity.showToolsDialog();
        EnhancedCameraPreviewActivity.focusButton.performClick();
    }
}
