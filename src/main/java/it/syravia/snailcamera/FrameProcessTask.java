/*
 * Processes one preview frame off the UI thread. It mirrors the frame when needed, converts YUV to
 * RGB with the brightness, contrast and saturation adjustments, and fills the shared processed
 * bitmap. It then feeds the histogram and posts FrameDisplayRunnable to show the result. Finally
 * it clears the activity's busy flag.
 */
package it.syravia.snailcamera;

import java.nio.Buffer;

final class FrameProcessTask
        implements Runnable {
    private byte[] frameData;
    final EnhancedCameraPreviewActivity activity;

    FrameProcessTask(EnhancedCameraPreviewActivity cameraActivity) {
        activity = cameraActivity;
        // This holds a reference to the activity's shared YUV array, so run works on whatever that
        // array contains when it runs.
        frameData = EnhancedCameraPreviewActivity.yuvBuffer;
    }

    @Override
    public final void run() {
        // Only when cameraType is 101 is the frame mirrored horizontally, in place, before
        // conversion.
        if (activity.settings.cameraType == 101) {
            ImageLab.HMirrorYUV(frameData, activity.settings.previewWidth, activity.settings.previewHeight);
        }
        ImageLab.convertYuvToRgb(frameData, EnhancedCameraPreviewActivity.rgbBuffer, activity.settings.previewWidth, activity.settings.previewHeight, activity.settings.imageAdjustments.brightnessShift, activity.settings.imageAdjustments.contrastFactor, activity.settings.imageAdjustments.saturationFactor);

        ((Buffer)EnhancedCameraPreviewActivity.rgbBuffer).rewind();
        // rgbBuffer is rewound first because copyPixelsFromBuffer reads from the buffer's current
        // position. Without the rewind, a position left at the end by the conversion would not
        // supply the pixels.
        EnhancedCameraPreviewActivity.processedBitmap.copyPixelsFromBuffer(EnhancedCameraPreviewActivity.rgbBuffer);

        activity.histogramView.setFrame(frameData, activity.settings.previewWidth * activity.settings.previewHeight);
        activity.transparentView.post(new FrameDisplayRunnable(this));
        // The busy flag is cleared last, after the display is posted.
        activity.busyFlag = false;
    }
}
