/*
 * Turns pinch gestures into camera zoom. Each scale factor multiplies a running zoomLevel, where
 * 1.0 means no zoom. That level is matched against the camera's zoom-ratio table to pick a zoom
 * index, which goes to the camera, the settings and the transparent view.
 */
package it.syravia.snailcamera;

import android.hardware.Camera;
import android.view.ScaleGestureDetector;

import java.util.List;

final class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    final EnhancedCameraPreviewActivity activity;

    ZoomGestureListener(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }

    public final boolean onScale(ScaleGestureDetector scalegesturedetector)
    {
        boolean flag;
        // Zoom is ignored while flag 32 or 256 is set or a result is ready; returning false then
        // lets the detector keep accumulating the scale factor.
        if(!StateFlags.hasFlag(32) && !activity.resultReadyFlag && !StateFlags.hasFlag(256))
        {
            float f = scalegesturedetector.getScaleFactor();
            // zoomLevel is multiplied before any check, and it is clamped only after the index is
            // chosen.
            activity.zoomLevel = activity.zoomLevel * f;
            String debugText = (new StringBuilder("scale factor=")).append(f).append(" - current=").append(activity.zoomLevel).toString();
            if(activity.camera != null)
            {
                Camera.Parameters parameters = activity.camera.getParameters();
                if(parameters.isZoomSupported())
                {
                    int i = parameters.getZoom();
                    int j = parameters.getMaxZoom();
                    List list = parameters.getZoomRatios();
                    ((Integer)list.get(i)).intValue();
                    // Zoom ratios are in hundredths (100 = 1x), and l is the ratio at the maximum
                    // zoom index.
                    int l = ((Integer)list.get(j)).intValue();
                    int k = 0;
                    boolean found = false;
                    // pick the highest zoom index whose ratio stays below the requested level
                    while(!found && k < parameters.getMaxZoom())
                    {
                        k++;
                        // With ratios 100, 150, 200 and zoomLevel 1.6, k stops at 1 because 200 >=
                        // 160. If no ratio reaches the level, k ends at maxZoom.
                        if((float)((Integer)list.get(k)).intValue() >= activity.zoomLevel * 100F)
                        {
                            k--;
                            found = true;
                        }
                    }

                    // The camera and settings are written only when the index changes, while the
                    // view is updated on every scale event.
                    if(k != i)
                    {
                        parameters.setZoom(k);
                        activity.camera.setParameters(parameters);
                        activity.settings.setZoom(k);
                    }
                    activity.transparentView.setZoom(activity.zoomLevel, ((Integer)list.get(k)).intValue(), l);
                    // The upper clamp sits just above the largest ratio; for example, a maximum
                    // ratio of 400 caps zoomLevel at 4.04.
                    if(activity.zoomLevel > (float)l * 0.0101F)
                        activity.zoomLevel = (float)l * 0.0101F;
                    if(activity.zoomLevel < 1.0F)
                        activity.zoomLevel = 1.0F;
                }
            }
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
