/*
 * Applies the white balance tapped in the list. It sets the value on the current camera
 * parameters, applies them through windowController, records the value per camera id, and updates
 * the info overlay and the tool icon.
 */
package it.syravia.snailcamera;

import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class WhiteBalanceListener implements AdapterView.OnItemClickListener
{
    final EnhancedCameraPreviewActivity activity;

    WhiteBalanceListener(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Every step shares one try block, so a failure at any point, including a null camera,
        // stops the rest and is only logged.
        try
        {
            Camera.Parameters parameters = activity.camera.getParameters();
            parameters.setWhiteBalance(EnhancedCameraPreviewActivity.supportedWhiteBalance[i]);
            activity.windowController.applyParameters(activity.camera, parameters);
            // The saved value already has underscores in place of hyphens, so the replace in the
            // icon key below changes nothing.
            activity.settings.whiteBalances[activity.settings.cameraId] = EnhancedCameraPreviewActivity.supportedWhiteBalance[i].replace("-", "_");
            EnhancedCameraPreviewActivity.infoOverlay.updateFromParameters(activity.settings, parameters);
            activity.updateToolIcons(activity.camera, parameters, view, (new StringBuilder("wb_")).append(activity.settings.whiteBalances[activity.settings.cameraId].replace("-", "_")).toString());
        }
        catch(Exception exception)
        {
            Log.e("CAMERA", exception.getMessage());
        }
    }
}
