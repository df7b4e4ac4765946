package it.syravia.snailcamera;

import android.hardware.Camera;
import android.media.AudioManager;

final class ShutterListener implements Camera.ShutterCallback {
    final EnhancedCameraPreviewActivity activity;

    ShutterListener(EnhancedCameraPreviewActivity activity)
    {
        this.activity = activity;
    }

    public final void onShutter() {
        // The system sound plays only when settings.soundsEnabled is true.
        if (this.activity.settings.soundsEnabled) {
            ((AudioManager)activity.getSystemService("audio")).playSoundEffect(4);
        }
        activity.camera.getParameters();
        // The EXIF orientation is updated in the shutter callback, using the current orientation
        // from orientationSensor.
        this.activity.updateExifOrientation(this.activity.orientationSensor.getExifOrientation());
        this.activity.statusText.setText("");
    }
}
