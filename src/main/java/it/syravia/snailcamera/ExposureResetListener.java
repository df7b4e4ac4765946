/*
 * Sets the current camera's exposure compensation to 0 and moves the shared seek bar to
 * maxExposureIndex / 2, the position the button listener's formula gives for 0 ev.
 */
package it.syravia.snailcamera;

import android.view.View;

final class ExposureResetListener implements View.OnClickListener {
  ExposureResetListener(ExposureButtonListener paramExposureButtonListener) {
    this.owner = paramExposureButtonListener;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.owner.activity.settings.exposureCompensations[this.owner.activity.settings.cameraId] = 0.0F;
    EnhancedCameraPreviewActivity.exposureSeekBar.setProgress(EnhancedCameraPreviewActivity.maxExposureIndex / 2);
  }
  
  final ExposureButtonListener owner;
}
