/*
 * Cycles histogramType through the indexes of histogramOptions, wrapping to 0 after the last one.
 * It then relabels the clicked view with the new option, asks the activity to update the histogram
 * layout and passes the type to histogramView's setVisible.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.TextView;

final class HistogramModeListener implements View.OnClickListener {
  HistogramModeListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.settings.histogramType = ((this.activity.settings.histogramType + 1) % EnhancedCameraPreviewActivity.histogramOptions.length);
    this.activity.setOptionLabel((TextView)paramView, EnhancedCameraPreviewActivity.histogramOptions, this.activity.settings.histogramType);
    // The layout update runs before histogramView receives the new type.
    this.activity.updateHistogramLayout();
    this.activity.histogramView.setVisible(this.activity.settings.histogramType);
    this.activity.statusText.setText("Histogram");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
