package it.syravia.snailcamera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Switches the tools dialog to a focus-mode picker. It hides the layout, highlights the clicked
 * tool, shows the shared toolsGrid with the activity's focusModeAdapter and focusModeListener, and
 * then shows the frame.
 */
final class OpenPickerOneListener implements View.OnClickListener {
  OpenPickerOneListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity, LinearLayout paramLinearLayout, FrameLayout paramFrameLayout) {
    this.activity = paramEnhancedCameraPreviewActivity;
    this.layout = paramLinearLayout;
    this.frame = paramFrameLayout;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.layout.setVisibility(View.GONE);
    this.activity.highlightSelectedTool((TextView)paramView);
    EnhancedCameraPreviewActivity.toolsGrid.setVisibility(View.VISIBLE);
    // toolsGrid is static and reused by every picker, so both the adapter and the item listener
    // must be set here to replace those left by the previous picker.
    EnhancedCameraPreviewActivity.toolsGrid.setAdapter(this.activity.focusModeAdapter);
    EnhancedCameraPreviewActivity.toolsGrid.setOnItemClickListener(this.activity.focusModeListener);
    this.frame.setVisibility(View.VISIBLE);
  }
  
  final EnhancedCameraPreviewActivity activity;
  private final LinearLayout layout;
  private final FrameLayout frame;
}
