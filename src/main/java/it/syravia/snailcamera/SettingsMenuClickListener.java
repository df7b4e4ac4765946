/*
 * Click handler that hides the clicked view and the uchs layout, shows the clsprwd layout and
 * labels the status text "Settings menu".
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.LinearLayout;

final class SettingsMenuClickListener implements View.OnClickListener {
    final EnhancedCameraPreviewActivity activity;

    SettingsMenuClickListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Hiding the clicked view itself means it can't be tapped again until something shows it.
        view.setVisibility(View.GONE);
        ((LinearLayout)activity.findViewById(R.id.uchs)).setVisibility(View.GONE);
        ((LinearLayout)activity.findViewById(R.id.clsprwd)).setVisibility(View.VISIBLE);
        activity.statusText.setText("Settings menu");
    }
}
