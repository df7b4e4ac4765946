/*
 * Applies seek bar changes to the camera. The activity's setExposure turns the position into
 * camera parameters, and the applied compensation, index times step, is stored for the current
 * camera and shown on the shared evLabel. Any nonzero compensation turns bracketing off and clears
 * flag 512. The indicator overlay is refreshed after every handled change.
 */
package it.syravia.snailcamera;

import android.hardware.Camera;
import android.widget.SeekBar;

import java.util.Locale;

final class ExposureSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
  ExposureSeekBarListener(ExposureButtonListener paramExposureButtonListener) {
    this.owner = paramExposureButtonListener;
  }
  
  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
    // User moves and nonzero positions are always handled. A non-user move to 0 is handled only
    // when the stored value is exactly -2 ev; otherwise it is ignored.
    if ((paramBoolean) || (paramInt != 0) || ((paramInt == 0) && (this.owner.activity.settings.exposureCompensations[this.owner.activity.settings.cameraId] == -2.0D))) {
      if (this.owner.activity.camera != null) {
        Camera.Parameters localParameters = this.owner.activity.setExposure(paramInt);
        // The stored value is what the camera parameters report, not the raw position. For
        // example, index -3 with step 1/3 gives -1.0 ev.
        this.owner.activity.settings.exposureCompensations[this.owner.activity.settings.cameraId] = (localParameters.getExposureCompensation() * localParameters.getExposureCompensationStep());
        String str = new StringBuilder(String.valueOf(this.owner.activity.settings.exposureCompensations[this.owner.activity.settings.cameraId] >= 0.0D ? "+" : "")).append(String.format(Locale.US, "%2.1f", new Object[] { Float.valueOf(this.owner.activity.settings.exposureCompensations[this.owner.activity.settings.cameraId]) })).append("ev").toString();
        EnhancedCameraPreviewActivity.evLabel.setText(str);
      }
      // Nonzero compensation and bracketing are kept exclusive here, just as enabling bracketing
      // elsewhere sets compensation back to 0.
      if (this.owner.activity.settings.exposureCompensations[this.owner.activity.settings.cameraId] != 0.0D) {
        this.owner.activity.settings.bracketingStep = 0;
        StateFlags.removeFlag(512);
      }
      EnhancedCameraPreviewActivity.infoOverlay.updateIndicators(this.owner.activity.settings);
    }
  }
  
  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar) {}
  
  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar) {}
  
  final ExposureButtonListener owner;
}
