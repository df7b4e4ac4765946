/*
 * Cycles levelType through the indexes of levelOptions, returning to 0 after the last. It relabels
 * the clicked view, passes the index to transparentView's setCrosshairVisible and sets statusText.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.TextView;

final class LevelModeListener implements View.OnClickListener {
  LevelModeListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.settings.levelType = ((this.activity.settings.levelType + 1) % EnhancedCameraPreviewActivity.levelOptions.length);
    this.activity.setOptionLabel((TextView)paramView, EnhancedCameraPreviewActivity.levelOptions, this.activity.settings.levelType);
    this.activity.transparentView.setCrosshairVisible(this.activity.settings.levelType);
    this.activity.statusText.setText("Level");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
