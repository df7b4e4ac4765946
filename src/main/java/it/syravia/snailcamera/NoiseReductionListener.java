/*
 * Runs on each click of the bound view. The new index selects the label from
 * noiseReductionOptions, is handed to SensorNoiseReducer and is announced in statusText.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.TextView;

/**
 * Cycles noiseReductionIndex and passes the new value to SensorNoiseReducer.
 */
final class NoiseReductionListener implements View.OnClickListener {
  NoiseReductionListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    // The index wraps to 0 when it reaches the length of histogramOptions.
    this.activity.settings.noiseReductionIndex = ((this.activity.settings.noiseReductionIndex + 1) % EnhancedCameraPreviewActivity.histogramOptions.length);
    this.activity.setOptionLabel((TextView)paramView, EnhancedCameraPreviewActivity.noiseReductionOptions, this.activity.settings.noiseReductionIndex);
    // The index itself is passed, not a boolean.
    SensorNoiseReducer.setNoiseReductionEnabled(this.activity.settings.noiseReductionIndex);
    this.activity.statusText.setText("Noise reduction");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
