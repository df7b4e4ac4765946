/*
 * Handles one preview frame for the enhanced capture. The YUV bytes are converted into the shared
 * rgbBuffer, with adjustments only when brightnessCheck is on, and then copied into the shared
 * processedBitmap. That bitmap is shown unless flag 512 is set, and a copy is queued for saving.
 * While flag 512 is set, a bracketCounter below 3 clicks normalizeButton for another shot, and 3
 * or more resets bracketing. Flag 128 is cleared at the end on every path except the early return.
 */
package it.syravia.snailcamera;

import java.nio.Buffer;
import android.graphics.Bitmap;
import android.hardware.Camera;

final class EnhancedPreviewCallback implements Camera.PreviewCallback {
  EnhancedPreviewCallback(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onPreviewFrame(byte[] paramArrayOfByte, Camera paramCamera) {
    if (paramArrayOfByte != null) {
      boolean bool = this.activity.brightnessCheck.isChecked();
      // When brightnessCheck is off, the neutral values 0 shift, 1 contrast and 1 saturation are
      // passed instead of the stored imageAdjustments.
      ImageLab.convertYuvToRgb(paramArrayOfByte, EnhancedCameraPreviewActivity.rgbBuffer, this.activity.settings.previewWidth, this.activity.settings.previewHeight, bool ? this.activity.settings.imageAdjustments.brightnessShift : 0.0F, bool ? this.activity.settings.imageAdjustments.contrastFactor : 1.0F, bool ? this.activity.settings.imageAdjustments.saturationFactor : 1.0F);
      ((Buffer)EnhancedCameraPreviewActivity.rgbBuffer).rewind();
      // The buffer was rewound just before this, so copyPixelsFromBuffer reads the converted
      // pixels from the start rather than from where the conversion left the position.
      EnhancedCameraPreviewActivity.processedBitmap.copyPixelsFromBuffer(EnhancedCameraPreviewActivity.rgbBuffer);
      if (!StateFlags.hasFlag(512)) {
        this.activity.showResult(this.activity.transparentView, EnhancedCameraPreviewActivity.processedBitmap, true, true);
      }
      // The save task gets its own immutable copy, so later frames written into the shared
      // processedBitmap do not change the picture being saved.
      Bitmap localBitmap = EnhancedCameraPreviewActivity.processedBitmap.copy(EnhancedCameraPreviewActivity.processedBitmap.getConfig(), false);
      // The saved name starts with enhanced, and bracketText is appended only while bracketingStep
      // is nonzero. A null JPEG array is passed with this bitmap.
      new SaveImageTask(this.activity, this.activity.statusText, this.activity.thumbnailView, this.activity.settings, this.activity).execute(new SaveRequest[] { new SaveRequest(this.activity.getBaseContext(), null, localBitmap, new StringBuilder("enhanced").append(this.activity.settings.bracketingStep == 0 ? "" : EnhancedCameraPreviewActivity.bracketText).toString(), 2, this.activity.settings.jpegQuality, this.activity.exifWriter) });
      this.activity.statusText.setText("Saving picture");
      String str1 = "ENHANCED - counter=" + EnhancedCameraPreviewActivity.bracketCounter;
      if (StateFlags.hasFlag(512)) {
        if (EnhancedCameraPreviewActivity.bracketCounter < 3) {
          String str2 = "go again! counter=" + EnhancedCameraPreviewActivity.bracketCounter;
          this.activity.normalizeButton.performClick();
          // This early return skips clearing flag 128, so the flag stays set while the bracketing
          // sequence continues.
          return;
        }
        String str2 = "Reset! counter=" + EnhancedCameraPreviewActivity.bracketCounter;
        this.activity.resetBracketing();
      }
      StateFlags.removeFlag(128);
    }
  }
  
  final EnhancedCameraPreviewActivity activity;
}
