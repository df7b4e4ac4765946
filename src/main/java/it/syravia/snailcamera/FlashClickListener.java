/*
 * Tapping the flash indicator opens the activity's tools dialog and then clicks the activity's
 * static flash button.
 */
package it.syravia.snailcamera;

import android.view.View;

final class FlashClickListener
        implements View.OnClickListener {
    final IndicatorPanel panel;

    FlashClickListener(IndicatorPanel indicPanel) {
        panel = indicPanel;
    }

    @Override
    public final void onClick(View paramView) {
        panel.activity.showToolsDialog();
        EnhancedCameraPreviewActivity.flashButton.performClick();
    }
}
