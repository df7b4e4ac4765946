package it.syravia.snailcamera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Switches the tools dialog to a color-effect picker. It hides the layout, highlights the clicked
 * tool, shows the shared toolsGrid with the activity's colorEffectAdapter and colorEffectListener,
 * and then shows the frame.
 */
final class OpenPickerThreeListener implements View.OnClickListener {
  OpenPickerThreeListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity, LinearLayout paramLinearLayout, FrameLayout paramFrameLayout) {
    this.activity = paramEnhancedCameraPreviewActivity;
    this.layout = paramLinearLayout;
    this.frame = paramFrameLayout;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.layout.setVisibility(View.GONE);
    this.activity.highlightSelectedTool((TextView)paramView);
    EnhancedCameraPreviewActivity.toolsGrid.setVisibility(View.VISIBLE);
    // toolsGrid is static and reused by every picker, so the adapter and item listener are both
    // replaced together to keep clicks matched to the shown items.
    EnhancedCameraPreviewActivity.toolsGrid.setAdapter(this.activity.colorEffectAdapter);
    EnhancedCameraPreviewActivity.toolsGrid.setOnItemClickListener(this.activity.colorEffectListener);
    this.frame.setVisibility(View.VISIBLE);
  }
  
  final EnhancedCameraPreviewActivity activity;
  private final LinearLayout layout;
  private final FrameLayout frame;
}
