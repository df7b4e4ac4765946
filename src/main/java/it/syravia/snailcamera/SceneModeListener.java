/*
 * Sets the scene mode chosen in the list. It takes fresh camera parameters, applies the mode via
 * windowController, stores it per camera id, then refreshes the overlay and the tapped tool icon.
 */
package it.syravia.snailcamera;

import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class SceneModeListener implements AdapterView.OnItemClickListener
{
    final EnhancedCameraPreviewActivity activity;

    SceneModeListener(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Errors in any step, from a null camera to an index outside the array, are logged and
        // dropped.
        try
        {
            Camera.Parameters parameters = activity.camera.getParameters();
            parameters.setSceneMode(EnhancedCameraPreviewActivity.supportedSceneModes[i]);
            activity.windowController.applyParameters(activity.camera, parameters);
            // The mode is saved with hyphens already turned into underscores, so the stored value
            // may differ from the camera parameter string.
            activity.settings.sceneModes[activity.settings.cameraId] = EnhancedCameraPreviewActivity.supportedSceneModes[i].replace("-", "_");
            EnhancedCameraPreviewActivity.infoOverlay.updateFromParameters(activity.settings, parameters);
            activity.updateToolIcons(activity.camera, parameters, view, (new StringBuilder("scene_")).append(activity.settings.sceneModes[activity.settings.cameraId].replace("-", "_")).toString());
        }
        catch(Exception exception)
        {
            Log.e("CAMERA", exception.getMessage());
        }
    }
}
