/*
 * Cycles selfTimerIndex through timerOptions with wraparound and relabels the clicked view. A
 * nonzero index shows the big timer icon with the matching drawable, index 0 hides it, and
 * statusText is then updated.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SelfTimerListener implements View.OnClickListener {
  SelfTimerListener(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.settings.selfTimerIndex = ((this.activity.settings.selfTimerIndex + 1) % EnhancedCameraPreviewActivity.timerOptions.length);
    this.activity.setOptionLabel((TextView)paramView, EnhancedCameraPreviewActivity.timerOptions, this.activity.settings.selfTimerIndex);
    ImageView localImageView = (ImageView)this.activity.findViewById(R.id.big_timer_icon);
    if (this.activity.settings.selfTimerIndex != 0) {
      // Each timerOptions entry is also used as a drawable resource name in the app's package.
      // getIdentifier returns 0 when no such drawable exists.
      int i = this.activity.getResources().getIdentifier(EnhancedCameraPreviewActivity.timerOptions[this.activity.settings.selfTimerIndex], "drawable", this.activity.appInfo.packageName);
      localImageView.setImageResource(i);
      localImageView.setVisibility(View.VISIBLE);
    } else {
      localImageView.setVisibility(View.GONE);
    }
    this.activity.statusText.setText("Self Timer");
  }
  
  final EnhancedCameraPreviewActivity activity;
}
