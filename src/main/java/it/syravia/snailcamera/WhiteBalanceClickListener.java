/*
 * Tapping the white-balance indicator opens the activity's tools dialog and then clicks the
 * activity's static white-balance button.
 */
package it.syravia.snailcamera;

import android.view.View;

final class WhiteBalanceClickListener
        implements View.OnClickListener {
    final IndicatorPanel panel;

    WhiteBalanceClickListener(IndicatorPanel indicPanel) {
        panel = indicPanel;
    }

    @Override
    public final void onClick(View paramView) {
        panel.activity.showToolsDialog();
        EnhancedCameraPreviewActivity.whiteBalanceButton.performClick();
    }
}
