package it.syravia.snailcamera;

import java.nio.Buffer;

/**
 * Accumulates frames, tone-maps, copies to the display bitmap and posts a redraw. A change of
 * editStep abandons the run between stages.
 */
final class ImageProcessThread extends Thread {

    final EnhancedCameraPreviewActivity activity;
    // The run started before this one, taken when this one is made.
    private Thread previousThread;

    ImageProcessThread(EnhancedCameraPreviewActivity activity) {

        this.activity = activity;
        previousThread = activity.previousThread;
    }

    @Override
    public final void run() {

        // Cache edit step
        final int editStep = activity.applyCount;

        // Wait for previous thread, also while it waits for its own previous one
        if (previousThread != null) {

            try {

                previousThread.join();
            } catch (InterruptedException ex) {
            }
            previousThread = null;
        }

        String msg;

        // Check if image has been invalidated
        if (editStep != activity.applyCount) {

            msg = "0o. " + editStep + "," + activity.applyCount;
            return;
        } else {
            msg = "0. " + editStep + "," + activity.applyCount;
            // Accumulate captured frames
            activity.combineFrames();
            // When unchecked, 0, 1, 1 are passed instead of the tone-mapping levels.
            boolean compute_HDR = activity.brightnessCheck.isChecked();

            // Check again if image has been invalidated
            if (editStep != activity.applyCount) {

                msg = "1o. " + editStep + "," + activity.applyCount;
                return;
            } else {
                msg = "1. " + editStep + "," + activity.applyCount;

                // Apply tone mapping into rgbBuffer
                ImageLab.convertYuvToRgb(EnhancedCameraPreviewActivity.lteByteBuffer, EnhancedCameraPreviewActivity.rgbBuffer, activity.settings.previewWidth, activity.settings.previewHeight, compute_HDR ? activity.settings.imageAdjustments.brightnessShift : 0, compute_HDR ? activity.settings.imageAdjustments.contrastFactor : 1, compute_HDR ? activity.settings.imageAdjustments.saturationFactor : 1);

                // Check again if image has been invalidated
                if (editStep != activity.applyCount) {

                    msg = "2o. " + editStep + "," + activity.applyCount;
                    return;
                } else {
                    msg = "2. " + editStep + "," + activity.applyCount;
                    // Copy RGB buffer to display bitmap
                    ((Buffer)EnhancedCameraPreviewActivity.rgbBuffer).rewind();
                    EnhancedCameraPreviewActivity.processedBitmap.copyPixelsFromBuffer(EnhancedCameraPreviewActivity.rgbBuffer);

                    // Check again if image has been invalidated
                    if (editStep != activity.applyCount) {

                        msg = "3o. " + editStep + "," + activity.applyCount;
                        return;
                    } else {
                        msg = "3. " + editStep + "," + activity.applyCount;
                        // Redraw
                        activity.mainHandler.post(activity.showEditResultTask);
                    }
                }
            }
        }
    }
}
