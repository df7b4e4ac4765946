/*
 * Tapping the bracketing label opens the activity's extra tools dialog, the same action
 * ImageClickListener gives the self-timer icon.
 */
package it.syravia.snailcamera;

import android.view.View;

final class TextClickListener
        implements View.OnClickListener {
    final IndicatorPanel panel;

    TextClickListener(IndicatorPanel indicPanel) {
        panel = indicPanel;
    }

    @Override
    public final void onClick(View paramView) {
        panel.activity.showExtraToolsDialog();
    }
}
