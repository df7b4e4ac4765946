package it.syravia.snailcamera;

import android.view.View;
import android.widget.TextView;

/**
 * Cycles the bracketing frame count and switches bracketing mode on or off.
 */
final class BracketingListener implements View.OnClickListener {
  BracketingListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    // The range is 0 to maxExposureIndex/2. With max 12 the count cycles 0–6.
    this.activity.settings.bracketingStep = ((this.activity.settings.bracketingStep + 1) % ((EnhancedCameraPreviewActivity.maxExposureIndex >> 1) + 1));
    String str = this.activity.updateBracketingLabel((TextView)paramView);
    String str1 = "MP.BRACKETING=" + this.activity.settings.bracketingStep;
    TextView localTextView = (TextView)this.activity.findViewById(R.id.bracketing_label);
    // A nonzero count shows the label, zeroes compensation and sets flag 512. A zero count hides
    // the label and clears the flag. The indicator strip follows in both cases.
    if (this.activity.settings.bracketingStep != 0) {
      localTextView.setText(str);
      localTextView.setVisibility(View.VISIBLE);
      this.activity.settings.exposureCompensations[this.activity.settings.cameraId] = 0.0F;
      StateFlags.addFlag(512);
    } else {
      localTextView.setVisibility(View.GONE);
      StateFlags.removeFlag(512);
    }
    EnhancedCameraPreviewActivity.infoOverlay.updateIndicators(this.activity.settings);
    this.activity.statusText.setText("Bracketing");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
