package it.syravia.snailcamera;

final class FrameProcessTask
        implements Runnable {
    private byte[] frameData;
    final EnhancedCameraPreviewActivity activity;

    FrameProcessTask(EnhancedCameraPreviewActivity cameraActivity) {
        activity = cameraActivity;
        // Takes the array reference, not a copy, so later writes to that array show up here.
        frameData = EnhancedCameraPreviewActivity.previewFrame;
    }

    @Override
    public final void run() {
        if (activity.settings.cameraType == 101) {
            ImageLab.HMirrorYUV(frameData, activity.settings.previewWidth, activity.settings.previewHeight);
        }
        ImageLab.yuvToRgba(frameData, EnhancedCameraPreviewActivity.rgbaImage, activity.settings.previewWidth, activity.settings.previewHeight, activity.settings.imageAdjustments.brightness, activity.settings.imageAdjustments.contrast, activity.settings.imageAdjustments.saturation);

        // copyPixelsFromBuffer reads from the buffer's current position, so the buffer is rewound
        // first.
        EnhancedCameraPreviewActivity.rgbaImage.rewind();
        EnhancedCameraPreviewActivity.processedBitmap.copyPixelsFromBuffer(EnhancedCameraPreviewActivity.rgbaImage);

        // Pixel count of the preview: 640x480 gives 307200.
        activity.histogramView.updateFrame(frameData, activity.settings.previewWidth * activity.settings.previewHeight);
        activity.transparentView.post(new FrameDisplayRunnable(this));
        activity.busyFlag = false;
    }
}
