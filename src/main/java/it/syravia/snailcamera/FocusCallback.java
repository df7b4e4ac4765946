/*
 * Autofocus result handler created by FocusTouchListener; it reaches the activity through that
 * listener to play a sound, mark the focus rectangle as succeeded or failed, and update the status
 * text.
 */
package it.syravia.snailcamera;

import android.hardware.Camera;

final class FocusCallback implements Camera.AutoFocusCallback {
    final FocusTouchListener touchListener;

    FocusCallback(FocusTouchListener focusTouchListener) {
        touchListener = focusTouchListener;
    }


    @Override
    public final void onAutoFocus(final boolean success, final Camera camera) {
        String focused ="Focused!?" + success;
        if (success) {
            SoundPlayer soundPlayer = touchListener.activity.soundPlayer;
            String soundState = "allow=" + soundPlayer.settings.soundsEnabled + " focus=" + soundPlayer.settings.focusSoundEnabled + " load=" + soundPlayer.soundLoaded[0];
            // The success sound at index 0 plays only when sounds and the focus sound are both
            // enabled and that sound has loaded.
            if (soundPlayer.settings.soundsEnabled && soundPlayer.settings.focusSoundEnabled && soundPlayer.soundLoaded[0]) {
                soundPlayer.playSound(soundPlayer.soundIds[0]);
            }
            touchListener.activity.transparentView.markFocusSuccess();
            touchListener.activity.statusText.setText("Focus success");
        }
        else {
            touchListener.activity.soundPlayer.playFocusFailSound();
            touchListener.activity.transparentView.markFocusFailure();
            touchListener.activity.statusText.setText("Focus fail");
        }
        // Removing any pending clearFocusTask first leaves just one queued, so the marker clears
        // 1000 ms after the latest result rather than after an earlier one.
        touchListener.activity.mainHandler.removeCallbacks(touchListener.activity.clearFocusTask);
        touchListener.activity.mainHandler.postDelayed(touchListener.activity.clearFocusTask, 1000L);
    }
}
