/*
 * Turns a single-finger tap on the preview overlay into tap-to-focus. On release it walks a
 * priority chain of states: flag 32, then resultReadyFlag, then flag 256, and finally focusing
 * when flag 4 is clear and a camera exists. A focus tap builds a box around the touch, sets it as
 * the camera focus area when the camera supports focus areas, and starts autoFocus with a
 * FocusCallback. secondPointerDown, set when a second finger goes down, makes the next release
 * only hide the zoom.
 */
package it.syravia.snailcamera;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

final class FocusTouchListener implements View.OnTouchListener {
    /**
     * Set when a second pointer goes down and cleared on the next ACTION_UP, so a multi-touch
     * gesture ends without starting focus.
     */
    boolean secondPointerDown;
    final EnhancedCameraPreviewActivity activity;

    FocusTouchListener(EnhancedCameraPreviewActivity activity) {
        this.activity = activity;
        secondPointerDown = false;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final boolean onTouch(View view, MotionEvent event) {
        String motionEvent1 = "ev=" + event.getAction();
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
            {
                if (secondPointerDown) {
                    secondPointerDown = false;
                    activity.transparentView.hideZoom();
                } else {
                    StateFlags.logStatus();
                    // The checks run in this order and only the first match acts, so while flag 32
                    // is set a tap never reaches the focus branch.
                    if (StateFlags.hasFlag(32)) {
                        StateFlags.logMessage("BLINK!");
                        activity.startBlinkEffect(activity.controlPanel);
                        activity.statusText.setText("Pelase use control panel");
                    } else
                    if (activity.resultReadyFlag) {
                        activity.statusText.setText("Busy");
                    } else
                    if (StateFlags.hasFlag(256)) {
                        activity.resetResultView((TransparentView)view, activity.settings);
                        activity.statusText.setText("Ready");
                    } else
                    if (!StateFlags.hasFlag(4) && activity.camera != null)
                    {
                        String focus = "is camera null?" + activity.camera;
                        activity.showPreviewControls();
                        EnhancedCameraPreviewActivity.overlayPanel.setVisibility(View.GONE);
                        activity.statusText.setText("Focusing");
                        float x = event.getX();
                        float y = event.getY();
                        int width = view.getWidth();
                        int height = view.getHeight();
                        // The box reaches a tenth of the view each way from the touch: on a 1000 x
                        // 800 view, a tap at (500, 400) covers 400..600 across and 320..480 down.
                        int rangeX = width / 10;
                        int rangeY = height / 10;
                        Rect rect = null;
                        int sdkVersion = Build.VERSION.SDK_INT;
                        if (sdkVersion >= 14)
                        {
                            String poscoord = "pos=(" + x + "," + y + ") range:(" + 0.0F + "," + 0.0F + ")-(" + width + "," + height + ")";
                            String iscamnull= "is camera null?" + activity.camera;
                            // A failure here is only logged, so the check below reads whatever
                            // cameraParams already held.
                            try {
                                activity.cameraParams = activity.camera.getParameters();
                            } catch (Exception exp) {
                                Log.e("CAMERA", "Exception catched:" + exp.getMessage());
                            }
                            // Without focus-area support the tap point moves to the view centre
                            // and no area is sent to the camera.
                            if (activity.cameraParams.getMaxNumFocusAreas() == 0) {
                                x = width / 2;
                                y = height / 2;
                            } else {
                                int left = CameraUtils.toFocusCoordinate(x - rangeX, width);
                                int top = CameraUtils.toFocusCoordinate(y - rangeY, height);
                                int right = CameraUtils.toFocusCoordinate(rangeX + x, width);
                                int bottom = CameraUtils.toFocusCoordinate(rangeY + y, height);
                                rect = new Rect(left, top, right, bottom);
                                // Weight 1000 is the highest Camera.Area weight; the corners first
                                // go through CameraUtils.toFocusCoordinate with the view size.
                                activity.cameraParams.setFocusAreas(Arrays.asList(new Camera.Area(rect, 1000)));
                                CameraUtils.applyParameters(activity.camera, activity.cameraParams);
                            }
                        } else {
                            x = width / 2;
                            y = height / 2;
                        }
                            // This second rectangle stays in view pixels, limited by clampToMax,
                            // and is the one handed to the TransparentView.
                            rect = new Rect(CameraUtils.clampToMax(x - rangeX, width), CameraUtils.clampToMax(y - rangeY, height), CameraUtils.clampToMax(x + rangeX, width), CameraUtils.clampToMax(y + rangeY, height));
                            String fmnl = "focus_modes==null?" + (EnhancedCameraPreviewActivity.supportedFocusModes == null) + " MP.FOCUS_MODE=" + activity.settings.focusModes[activity.settings.cameraId] + " suppo[3]=" + EnhancedCameraPreviewActivity.focusModeNames[3];
                            // Autofocus runs only when focus modes are known and the current
                            // camera's mode differs from focusModeNames[3]; otherwise the tap is
                            // shown as a failed focus.
                            if ((EnhancedCameraPreviewActivity.supportedFocusModes != null)&&
                                    (!activity.settings.focusModes[activity.settings.cameraId].equals(EnhancedCameraPreviewActivity.focusModeNames[3])))
                            {
                                // Flag 4096 is added and flag 4 removed before autoFocus starts;
                                // flag 4 is what the branch above tests to skip focusing.
                                StateFlags.addFlag(4096);
                                ((TransparentView) view).setFocusRect(rect);
                                StateFlags.removeFlag(4);
                                try {
                                    activity.camera.autoFocus(new FocusCallback(this));
                                } catch (Exception e) {
                                    Log.e("CAMERA", e.getMessage());
                                }
                            } else {
                                activity.soundPlayer.playFocusFailSound();
                                activity.transparentView.setFocusRect(rect);
                                activity.transparentView.markFocusFailure();
                                // As in FocusCallback, the marker clears 1000 ms later, and any
                                // earlier pending clear is removed first.
                                activity.mainHandler.removeCallbacks(activity.clearFocusTask);
                                activity.mainHandler.postDelayed(activity.clearFocusTask, 1000L);
                                String stm = "Focus unavailable in this focus_mode: " + activity.settings.focusModes[activity.settings.cameraId];
                            }
                    }
                }
                return true;
            }

            // Returning true for ACTION_DOWN keeps the later events of the gesture, including
            // ACTION_UP, coming to this listener.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                return false;
             // a second pointer went down
             case 261:
            {
                secondPointerDown = true;
                return false;
            }

            default:
                return false;
        }
    }
}
