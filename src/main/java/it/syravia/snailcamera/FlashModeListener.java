/*
 * Applies a flash mode picked from the list to the camera, then records it for the current camera
 * id and refreshes the info overlay and tool icons. Each step runs in order inside one try block,
 * so a failure stops the remaining steps and is only logged.
 */
package it.syravia.snailcamera;

import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class FlashModeListener implements AdapterView.OnItemClickListener
{
    final EnhancedCameraPreviewActivity activity;

    FlashModeListener(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        try
        {
            Camera.Parameters parameters = activity.camera.getParameters();
            parameters.setFlashMode(EnhancedCameraPreviewActivity.supportedFlashModes[i]);
            activity.windowController.applyParameters(activity.camera, parameters);
            // Unlike the color effect, the flash mode is stored with hyphens already replaced, so
            // "a-b" is kept as "a_b" and differs from the camera's own string.
            activity.settings.flashModes[activity.settings.cameraId] = EnhancedCameraPreviewActivity.supportedFlashModes[i].replace("-", "_");
            EnhancedCameraPreviewActivity.infoOverlay.updateFromParameters(activity.settings, parameters);
            // The icon key becomes "flash_" plus the stored mode; the second replace finds no
            // hyphens left.
            activity.updateToolIcons(activity.camera, parameters, view, (new StringBuilder("flash_")).append(activity.settings.flashModes[activity.settings.cameraId].replace("-", "_")).toString());
        }
        catch(Exception exception)
        {
            Log.e("CAMERA", exception.getMessage());
        }
    }
}
