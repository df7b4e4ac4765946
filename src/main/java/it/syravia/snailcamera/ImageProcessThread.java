package it.syravia.snailcamera;

/**
 * Accumulates frames, tone-maps, copies to the display bitmap and posts a redraw. A change of
 * editStep abandons the run between stages.
 */
final class ImageProcessThread extends Thread {

    final EnhancedCameraPreviewActivity activity;

    ImageProcessThread(EnhancedCameraPreviewActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void run() {

        // Cache edit step
        final int editStep = activity.editStep;

        // Wait for previous thread
        if (activity.previousThread != null && activity.previousThread.getState() == State.RUNNABLE) {

            try {

                activity.previousThread.join();
            } catch (InterruptedException ex) {
            }
        }

        String msg;

        // Check if image has been invalidated
        if (editStep != activity.editStep) {

            msg = "0o. " + editStep + "," + activity.editStep;
            return;
        } else {
            msg = "0. " + editStep + "," + activity.editStep;
            // Accumulate captured frames
            activity.accumulateFrames();
            // When unchecked, 0, 1, 1 are passed instead of the tone-mapping levels.
            boolean compute_HDR = activity.brightnessCheck.isChecked();

            // Check again if image has been invalidated
            if (editStep != activity.editStep) {

                msg = "1o. " + editStep + "," + activity.editStep;
                return;
            } else {
                msg = "1. " + editStep + "," + activity.editStep;

                // Apply tone mapping into rgbBuffer
                ImageLab.a(EnhancedCameraPreviewActivity.lteByteBuffer, EnhancedCameraPreviewActivity.rgbBuffer, activity.settings.width, activity.settings.height, compute_HDR ? activity.settings.toneMapping.low : 0, compute_HDR ? activity.settings.toneMapping.mid : 1, compute_HDR ? activity.settings.toneMapping.high : 1);

                // Check again if image has been invalidated
                if (editStep != activity.editStep) {

                    msg = "2o. " + editStep + "," + activity.editStep;
                    return;
                } else {
                    msg = "2. " + editStep + "," + activity.editStep;
                    // Copy RGB buffer to display bitmap
                    EnhancedCameraPreviewActivity.rgbBuffer.rewind();
                    EnhancedCameraPreviewActivity.processedBitmap.copyPixelsFromBuffer(EnhancedCameraPreviewActivity.rgbBuffer);

                    // Check again if image has been invalidated
                    if (editStep != activity.editStep) {

                        msg = "3o. " + editStep + "," + activity.editStep;
                        return;
                    } else {
                        msg = "3. " + editStep + "," + activity.editStep;
                        // Redraw
                        activity.mainHandler.post(activity.redrawTask);
                    }
                }
            }
        }
    }
}
