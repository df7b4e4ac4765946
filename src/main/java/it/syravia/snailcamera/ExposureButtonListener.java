/*
 * Opens the exposure compensation panel. It shows the layout, hides the frame, highlights the
 * clicked tool, sets the shared seek bar to the current camera's compensation and writes that
 * value in ev to the dialog label. It then installs fresh reset and seek-bar listeners. Both reach
 * the activity through this object's activity field, which is why that field is not private.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

final class ExposureButtonListener implements View.OnClickListener {
  ExposureButtonListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity, LinearLayout paramLinearLayout, FrameLayout paramFrameLayout) {
    this.activity = paramEnhancedCameraPreviewActivity;
    this.layout = paramLinearLayout;
    this.frame = paramFrameLayout;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.statusText.setText("Set exposure compensation");
    this.activity.highlightSelectedTool((TextView)paramView);
    this.layout.setVisibility(View.VISIBLE);
    this.frame.setVisibility(View.GONE);
    // Converts ev to a seek bar position by dividing by the step and adding half of
    // maxExposureIndex. For example, with step 0.5 and maxExposureIndex 8, +1.0 ev gives 1.0 / 0.5
    // + 4 = 6, and the int cast truncates any fraction.
    EnhancedCameraPreviewActivity.exposureSeekBar.setProgress((int)(this.activity.settings.exposureCompensations[this.activity.settings.cameraId] / EnhancedCameraPreviewActivity.exposureStepValue + EnhancedCameraPreviewActivity.maxExposureIndex / 2.0F));
    // evLabel is static, so the seek bar listener later writes to the label looked up here.
    EnhancedCameraPreviewActivity.evLabel = ((TextView)this.activity.toolsDialog.findViewById(R.id.dialog_label));
    // A plus sign is prefixed for zero and positive values, while negatives keep the sign from
    // format. For example, 0.5 becomes +0.5ev and -1 becomes -1.0ev.
    String str = new StringBuilder(String.valueOf(this.activity.settings.exposureCompensations[this.activity.settings.cameraId] >= 0.0D ? "+" : "")).append(String.format(Locale.US, "%2.1f", new Object[] { Float.valueOf(this.activity.settings.exposureCompensations[this.activity.settings.cameraId]) })).append("ev").toString();
    EnhancedCameraPreviewActivity.evLabel.setText(str);
    ImageView localImageView = (ImageView)this.activity.toolsDialog.findViewById(R.id.dialog_reset_button);
    // Each click creates new listener objects that replace those set by earlier clicks.
    localImageView.setOnClickListener(new ExposureResetListener(this));
    EnhancedCameraPreviewActivity.exposureSeekBar.setOnSeekBarChangeListener(new ExposureSeekBarListener(this));
  }
  
  final EnhancedCameraPreviewActivity activity;
  private final LinearLayout layout;
  private final FrameLayout frame;
}
