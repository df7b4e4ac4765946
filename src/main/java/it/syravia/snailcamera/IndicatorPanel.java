/*
 * Keeps a row of status indicators that shows the current camera's non-default flash, white
 * balance, EV, focus, scene, effect, bracketing and self-timer settings. The constructor finds the
 * eight views, hides them all and attaches click listeners. These listeners reach back through the
 * activity field to open a tools dialog. updateIndicators then shows or hides each view from
 * CameraPreferences. updateFromParameters first refreshes those preferences from the camera.
 */
package it.syravia.snailcamera;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class IndicatorPanel {
    /**
     * Package-visible because the click listeners call this activity's dialog methods and read the
     * static buttons.
     */
    final EnhancedCameraPreviewActivity activity;
    private Context context;
    /**
     * Used with getIdentifier to look up indicator drawables by name at run time.
     */
    private String packageName;
    private ImageView flashIcon;
    private ImageView whiteBalanceIcon;
    private TextView evText;
    private ImageView focusIcon;
    private ImageView sceneIcon;
    private ImageView fxIcon;
    private TextView bracketingText;
    private ImageView selfTimerIcon;

    /**
     * panelView must contain all eight view ids. All indicators are hidden before the listeners
     * are attached, so nothing shows until the first updateIndicators call.
     */
    public IndicatorPanel(EnhancedCameraPreviewActivity actv, Context context, View panelView) {
        activity = actv;
        this.context = context;
        packageName = this.context.getPackageName();
        flashIcon = ((ImageView) panelView.findViewById(R.id.focus_state));
        whiteBalanceIcon = ((ImageView) panelView.findViewById(R.id.recording_state));
        evText = ((TextView) panelView.findViewById(R.id.exposure_state));
        focusIcon = ((ImageView) panelView.findViewById(R.id.zoom_state));
        sceneIcon = ((ImageView) panelView.findViewById(R.id.wait_state));
        fxIcon = ((ImageView) panelView.findViewById(R.id.capture_state));
        bracketingText = ((TextView) panelView.findViewById(R.id.iso));
        selfTimerIcon = ((ImageView) panelView.findViewById(R.id.raw_state));

        hideAll();

        // The first six listeners open the tools dialog and press the matching activity button.
        // The bracketing label and the self-timer icon instead open the extra tools dialog.
        flashIcon.setOnClickListener(new FlashClickListener(this));
        whiteBalanceIcon.setOnClickListener(new WhiteBalanceClickListener(this));
        evText.setOnClickListener(new EvTextClickListener(this));
        focusIcon.setOnClickListener(new FocusClickListener(this));
        sceneIcon.setOnClickListener(new SceneClickListener(this));
        fxIcon.setOnClickListener(new FxClickListener(this));
        bracketingText.setOnClickListener(new TextClickListener(this));
        selfTimerIcon.setOnClickListener(new ImageClickListener(this));
    }

    /**
     * Every per-camera array is indexed by prefs.cameraId. A mode icon is hidden when the mode is
     * its default ("off", "auto" or "none") or empty. Otherwise its drawable is found by name:
     * flash mode "torch" becomes the drawable "flash_torch". getIdentifier returns 0 when no
     * drawable has that name.
     */
    public final void updateIndicators(CameraPreferences prefs) {
        if ((prefs.flashModes[prefs.cameraId].contentEquals("off")) || (prefs.flashModes[prefs.cameraId] == "")) {
            flashIcon.setVisibility(View.GONE);
        } else {
            flashIcon.setImageResource(context.getResources().getIdentifier("flash_" + prefs.flashModes[prefs.cameraId], "drawable", packageName));
            flashIcon.setVisibility(View.VISIBLE);
        }
        if ((prefs.whiteBalances[prefs.cameraId].contentEquals("auto")) || (prefs.whiteBalances[prefs.cameraId] == "")) {
            whiteBalanceIcon.setVisibility(View.GONE);
        } else {
            whiteBalanceIcon.setImageResource(context.getResources().getIdentifier("wb_" + prefs.whiteBalances[prefs.cameraId], "drawable", packageName));
            whiteBalanceIcon.setVisibility(View.VISIBLE);
        }
        if (prefs.exposureCompensations[prefs.cameraId] != 0.0F) {
            // Positive values get an explicit plus sign and the float's own text: 1.5 shows
            // "+1.5ev", and -0.5 shows "-0.5ev".
            evText.setText((prefs.exposureCompensations[prefs.cameraId] > 0.0F ? "+" : "") + prefs.exposureCompensations[prefs.cameraId] + "ev");
            evText.setVisibility(View.VISIBLE);
        } else {
            evText.setVisibility(View.GONE);
        }
        if ((prefs.focusModes[prefs.cameraId].contentEquals("auto")) || (prefs.focusModes[prefs.cameraId] == "")) {
            focusIcon.setVisibility(View.GONE);
        } else {
            focusIcon.setImageResource(context.getResources().getIdentifier("focus_" + prefs.focusModes[prefs.cameraId], "drawable", packageName));
            focusIcon.setVisibility(View.VISIBLE);
        }
        if ((prefs.sceneModes[prefs.cameraId].contentEquals("auto")) || (prefs.sceneModes[prefs.cameraId] == "")) {
            sceneIcon.setVisibility(View.GONE);
        } else {
            sceneIcon.setImageResource(context.getResources().getIdentifier("scene_" + prefs.sceneModes[prefs.cameraId], "drawable", packageName));
            sceneIcon.setVisibility(View.VISIBLE);
        }
        if ((prefs.colorEffects[prefs.cameraId].contentEquals("none")) || (prefs.colorEffects[prefs.cameraId] == "")) {
            fxIcon.setVisibility(View.GONE);
        } else {
            fxIcon.setImageResource(context.getResources().getIdentifier("fx_" + prefs.colorEffects[prefs.cameraId], "drawable", packageName));
            fxIcon.setVisibility(View.VISIBLE);
        }
        // bracketingStep 0 hides the label; any other value, negative included, shows it.
        bracketingText.setVisibility(prefs.bracketingStep == 0 ? View.GONE : View.VISIBLE);
        // Index 0 hides the icon. Any other index looks up the drawable named by timerOptions at
        // that index.
        if (prefs.selfTimerIndex != 0) {
            selfTimerIcon.setImageResource(context.getResources().getIdentifier(EnhancedCameraPreviewActivity.timerOptions[prefs.selfTimerIndex], "drawable", packageName));
            selfTimerIcon.setVisibility(View.VISIBLE);
        } else {
            selfTimerIcon.setVisibility(8);
        }
    }

    /**
     * The preferences are refreshed from the camera before the indicators are redrawn, so the
     * panel shows the camera's current values.
     */
    public final void updateFromParameters(CameraPreferences prefs, Camera.Parameters paramCamera) {
        prefs.readParameters(paramCamera);
        updateIndicators(prefs);
    }

    /**
     * 8 is View.GONE, so hidden indicators also take no space in the layout.
     */
    public final void hideAll() {
        flashIcon.setVisibility(8);
        whiteBalanceIcon.setVisibility(8);
        evText.setVisibility(8);
        focusIcon.setVisibility(8);
        sceneIcon.setVisibility(8);
        fxIcon.setVisibility(8);
        bracketingText.setVisibility(8);
        selfTimerIcon.setVisibility(8);
    }
}
