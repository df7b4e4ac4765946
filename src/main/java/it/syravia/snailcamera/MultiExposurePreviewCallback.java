/*
 * Handles one preview frame during multiple exposure. The frame is converted to RGB with optional
 * adjustments, the raw bytes are added to the shared hdrFrameBuffer through SensorNoiseReducer,
 * and the running frame count is shown. The preview callback buffers are then handed back before
 * any bracketing step. While flag 512 is set, a bracketCounter below 3 clicks hdrButton for
 * another shot and returns, and 3 or more resets bracketing.
 */
package it.syravia.snailcamera;

import android.hardware.Camera;

final class MultiExposurePreviewCallback implements Camera.PreviewCallback {
  MultiExposurePreviewCallback(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onPreviewFrame(byte[] paramArrayOfByte, Camera paramCamera) {
    if (paramArrayOfByte != null) {
      boolean bool = this.activity.brightnessCheck.isChecked();
      // The neutral values 0, 1 and 1 are used when brightnessCheck is off, so the RGB buffer then
      // holds the plain frame.
      ImageLab.convertYuvToRgb(paramArrayOfByte, EnhancedCameraPreviewActivity.rgbBuffer, this.activity.settings.previewWidth, this.activity.settings.previewHeight, bool ? this.activity.settings.imageAdjustments.brightnessShift : 0.0F, bool ? this.activity.settings.imageAdjustments.contrastFactor : 1.0F, bool ? this.activity.settings.imageAdjustments.saturationFactor : 1.0F);
      // The raw YUV bytes are accumulated, not the converted RGB.
      SensorNoiseReducer.addFrame(EnhancedCameraPreviewActivity.hdrFrameBuffer, paramArrayOfByte);
      // The accumulated image is shown and the hyper button blinks only when overlayCheck is checked.
      if (this.activity.overlayCheck.isChecked()) {
        this.activity.updateAccumulatedPreview();
        this.activity.startBlinkEffect(this.activity.hyperButton);
      }
      this.activity.statusText.setText("Multiple Exposure - Shot #" + SensorNoiseReducer.getFrameCounter());
      // The empty string prefix turns the integer counter into text for setText.
      this.activity.countText.setText("" + SensorNoiseReducer.getFrameCounter());
      // This runs before the bracketing branch, so it also happens when hdrButton is clicked and
      // the method returns early.
      this.activity.setPreviewCallbackBuffers();
      String str2 = "MULTI - counter=" + EnhancedCameraPreviewActivity.bracketCounter;
      if (StateFlags.hasFlag(512)) {
        if (EnhancedCameraPreviewActivity.bracketCounter < 3) {
          String str3 = "go again! counter=" + EnhancedCameraPreviewActivity.bracketCounter;
          this.activity.hdrButton.performClick();
          return;
        }
        String str3 = "Reset! counter=" + EnhancedCameraPreviewActivity.bracketCounter;
        this.activity.resetBracketing();
      }
    }
  }
  
  final EnhancedCameraPreviewActivity activity;
}
