/*
 * Click handler that moves the composition grid setting to the next entry of gridOptions. It then
 * relabels the clicked view, passes the new mode to transparentView and updates statusText.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.TextView;

final class CompositionGridListener implements View.OnClickListener {
  CompositionGridListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    // The index wraps with the modulo, so with three entries index 2 becomes (2 + 1) % 3 = 0 and
    // repeated clicks cycle through every option.
    this.activity.settings.gridType = ((this.activity.settings.gridType + 1) % EnhancedCameraPreviewActivity.gridOptions.length);
    this.activity.setOptionLabel((TextView)paramView, EnhancedCameraPreviewActivity.gridOptions, this.activity.settings.gridType);
    this.activity.transparentView.setMode(this.activity.settings.gridType);
    this.activity.statusText.setText("Composition grid");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
