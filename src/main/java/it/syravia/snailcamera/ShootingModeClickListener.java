/*
 * Toggles the shooting-mode panel and mode grid, or, while StateFlags reports an active operation,
 * blinks the button of the mode that is running instead.
 */
package it.syravia.snailcamera;

import android.view.View;

final class ShootingModeClickListener
    implements android.view.View.OnClickListener
{
    final EnhancedCameraPreviewActivity activity;

    ShootingModeClickListener(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }

    public final void onClick(View view)
    {
        if(StateFlags.isActive())
        {
            // Flags are tested in the order 32, 16, 64, so only the first one set has its button
            // blink; with none of them set, the tap does nothing.
            if(StateFlags.hasFlag(32))
                activity.startBlinkEffect(activity.editCaptureButton);
            else
            if(StateFlags.hasFlag(16))
                activity.startBlinkEffect(activity.longExposureButton);
            else
            if(StateFlags.hasFlag(64))
                activity.startBlinkEffect(activity.hyperButton);
        } else
        if(EnhancedCameraPreviewActivity.overlayPanel.getVisibility() == 0)
        {
            // Visibility 0 is VISIBLE and 8 is GONE; the panel and grid change together, and the
            // preview controls are always set to the opposite state.
            EnhancedCameraPreviewActivity.overlayPanel.setVisibility(8);
            EnhancedCameraPreviewActivity.modeGrid.setVisibility(8);
            activity.showPreviewControls();
        } else
        {
            activity.hidePreviewControls();
            // Only opening animates: the slide-in starts before the panel becomes visible, while
            // closing just hides it.
            EnhancedCameraPreviewActivity.overlayPanel.startAnimation(EnhancedCameraPreviewActivity.animPanelIn);
            EnhancedCameraPreviewActivity.overlayPanel.setVisibility(0);
            EnhancedCameraPreviewActivity.modeGrid.setVisibility(0);
            EnhancedCameraPreviewActivity.overlayPanel.invalidate();
            activity.statusText.setText("Shoting mode");
        }
    }
}
