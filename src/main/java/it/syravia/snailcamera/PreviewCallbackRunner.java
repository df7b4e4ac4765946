/*
 * A task that asks the open camera for a single preview frame for the activity's preview callback;
 * it does nothing without a camera.
 */
package it.syravia.snailcamera;

final class PreviewCallbackRunner implements Runnable {

    final CaptureClickListener holder;

    PreviewCallbackRunner(CaptureClickListener listener) {
        holder = listener;
    }

    @Override
    public final void run() {
        if (holder.activity.camera != null) {
            holder.activity.camera.setOneShotPreviewCallback(holder.activity.previewCallback);
        }
    }
}
