/*
 * Applies a focus mode chosen from the list. It sets the mode on a copy of the current camera
 * parameters, applies them through windowController, saves the raw mode string per camera id in
 * settings, and updates the overlay and icon.
 */
package it.syravia.snailcamera;

import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class FocusModeListener implements AdapterView.OnItemClickListener
{
    final EnhancedCameraPreviewActivity activity;

    FocusModeListener(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Exceptions from any step, including a null camera, are logged under "CAMERA" and
        // otherwise swallowed.
        try
        {
            Camera.Parameters parameters = activity.camera.getParameters();
            parameters.setFocusMode(EnhancedCameraPreviewActivity.supportedFocusModes[i]);
            activity.windowController.applyParameters(activity.camera, parameters);
            activity.settings.focusModes[activity.settings.cameraId] = EnhancedCameraPreviewActivity.supportedFocusModes[i];
            EnhancedCameraPreviewActivity.infoOverlay.updateFromParameters(activity.settings, parameters);
            // The icon key replaces hyphens only here, so the stored mode keeps the camera's own
            // spelling.
            activity.updateToolIcons(activity.camera, parameters, view, (new StringBuilder("focus_")).append(activity.settings.focusModes[activity.settings.cameraId].replace("-", "_")).toString());
        }
        catch(Exception exception)
        {
            Log.e("CAMERA", exception.getMessage());
        }
    }
}
