/*
 * Receives the JPEG from a capture and queues it for saving, adding the bracket suffix only while
 * bracketing. It also builds a preview-sized bitmap from the shared yuvBuffer and shows it as the
 * result unless flag 512 is set. Flag 8 is then cleared on every path. The preview is stopped only
 * when flag 512 is not set.
 */
package it.syravia.snailcamera;

import java.nio.Buffer;
import android.graphics.Bitmap;
import android.hardware.Camera;

final class PictureTakenCallback implements Camera.PictureCallback {
  PictureTakenCallback(EnhancedCameraPreviewActivity paramEnhancedCameraPreviewActivity) {
    this.activity = paramEnhancedCameraPreviewActivity;
  }
  
  @Override
  public final void onPictureTaken(byte[] paramArrayOfByte, Camera paramCamera) {
    String str1 = "jpg size = " + paramArrayOfByte.length;
    // Without bracketing (bracketingStep 0) no suffix is added to the saved name.
    str1 = this.activity.settings.bracketingStep == 0 ? "" : EnhancedCameraPreviewActivity.bracketText;
    // The request carries the JPEG bytes and no bitmap, with -1 for the two numeric arguments that
    // the enhanced path fills with 2 and jpegQuality.
    new SaveImageTask(this.activity, this.activity.statusText, this.activity.thumbnailView, this.activity.settings, this.activity).execute(new SaveRequest[] { new SaveRequest(this.activity.getBaseContext(), paramArrayOfByte, null, str1, -1, -1, this.activity.exifWriter) });
    this.activity.statusText.setText("Saving picture");
    // The shown image comes from yuvBuffer rather than the JPEG, and the neutral values 0, 1 and 1
    // are used, so no brightness, contrast or saturation change is applied.
    ImageLab.convertYuvToRgb(EnhancedCameraPreviewActivity.yuvBuffer, EnhancedCameraPreviewActivity.rgbBuffer, this.activity.settings.previewWidth, this.activity.settings.previewHeight, 0.0F, 1.0F, 1.0F);
    // A new ARGB_8888 bitmap is created for each picture, unlike the preview callbacks that reuse
    // processedBitmap.
    Bitmap localBitmap = Bitmap.createBitmap(this.activity.settings.previewWidth, this.activity.settings.previewHeight, Bitmap.Config.ARGB_8888);
    ((Buffer)EnhancedCameraPreviewActivity.rgbBuffer).rewind();
    localBitmap.copyPixelsFromBuffer(EnhancedCameraPreviewActivity.rgbBuffer);
    if (!StateFlags.hasFlag(512)) {
      this.activity.showResult(this.activity.transparentView, localBitmap, true, true);
    }
    // Flag 8 is cleared before the bracketing branch, so all three return paths leave it cleared.
    StateFlags.removeFlag(8);
    // During bracketing, fewer than 3 shots triggers the next one and returns before stopPreview.
    // At 3 or more, the sequence is reset and the preview runs again, as no result view is shown.
    if (StateFlags.hasFlag(512)) {
      if (EnhancedCameraPreviewActivity.bracketCounter < 3) {
        this.activity.resetResultView(this.activity.transparentView, this.activity.settings);
        this.activity.pictureButton.performClick();
        return;
      }
      this.activity.resetBracketing();
      this.activity.resetResultView(this.activity.transparentView, this.activity.settings);
      return;
    }
    this.activity.stopPreview(paramCamera);
  }
  
  final EnhancedCameraPreviewActivity activity;
}
