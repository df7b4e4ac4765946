package it.syravia.snailcamera;

import android.view.View;
import android.widget.TextView;

/**
 * Cycles ringCount and passes the new value to SensorNoiseReducer.
 */
final class NoiseReductionListener implements View.OnClickListener {
  NoiseReductionListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    // The index wraps to 0 after the last value.
    this.activity.settings.ringCount = ((this.activity.settings.ringCount + 1) % EnhancedCameraPreviewActivity.histogramOptions.length);
    this.activity.setOptionLabel((TextView)paramView, EnhancedCameraPreviewActivity.noiseReductionOptions, this.activity.settings.ringCount);
    SensorNoiseReducer.setNoiseReductionEnabled(this.activity.settings.ringCount);
    this.activity.statusText.setText("Noise reduction");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
