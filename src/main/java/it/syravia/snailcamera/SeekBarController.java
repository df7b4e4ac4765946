package it.syravia.snailcamera;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Shows or hides the bars and panels that belong to the current edit tool.
 */
final class SeekBarController {
	final EnhancedCameraPreviewActivity activity;
	
	private SeekBar brightnessBar, contrastBar, saturationBar, gammaBar;
    private ImageView brightnessIcon, contrastIcon, saturationIcon, gammaIcon;

    SeekBarController(EnhancedCameraPreviewActivity activity) {
        this.activity = activity;
        this.brightnessBar = (SeekBar) activity.findViewById(R.id.brightnessBar);
        this.contrastBar = (SeekBar) activity.findViewById(R.id.contrastBar);
        this.saturationBar = (SeekBar) activity.findViewById(R.id.saturationBar);
        this.gammaBar = (SeekBar) activity.findViewById(R.id.gammaBar);
        this.brightnessIcon = (ImageView) activity.findViewById(R.id.brightnessIcon);
        this.contrastIcon = (ImageView) activity.findViewById(R.id.contrastIcon);
        this.saturationIcon = (ImageView) activity.findViewById(R.id.saturationIcon);
        this.gammaIcon = (ImageView) activity.findViewById(R.id.gammaIcon);
    }
        
    public final void applyMode() {
    	// Acts only while flag 32 is set; otherwise all visibilities stay as they are.
    	if (StateFlags.hasFlag(32)) {
    		switch(activity.settings.editTool) {
	    		case 2:
	    			// galleryPanel is shown only when controlPanel is GONE, not merely INVISIBLE.
	    			if (EnhancedCameraPreviewActivity.controlPanel.getVisibility() == View.GONE) {
	    				EnhancedCameraPreviewActivity.galleryPanel.setVisibility(View.VISIBLE);
	    			}
	                // Tool 2 shows brightness and contrast and tool 3 hides them; saturation and
	                // gamma are left as they are.
	                this.brightnessBar.setVisibility(View.VISIBLE);
	                this.contrastBar.setVisibility(View.VISIBLE);
	                this.brightnessIcon.setVisibility(View.VISIBLE);
	                this.contrastIcon.setVisibility(View.VISIBLE);
	                activity.modeButtons.showPanel(activity.modeButtons.effectPanel);
	                return;
	            case 3:
	            	if (EnhancedCameraPreviewActivity.controlPanel.getVisibility() == View.GONE) {
	            		EnhancedCameraPreviewActivity.galleryPanel.setVisibility(View.VISIBLE);
	            	}
	                this.brightnessBar.setVisibility(View.GONE);
	                this.contrastBar.setVisibility(View.GONE);
	                this.brightnessIcon.setVisibility(View.GONE);
	                this.contrastIcon.setVisibility(View.GONE);
	                activity.modeButtons.showPanel(activity.modeButtons.effectPanel);
	                return;
	            // Any other tool hides effectPanel through hidePanel, which also unchecks
	            // flagCheckA.
	            default:
	            	EnhancedCameraPreviewActivity.galleryPanel.setVisibility(View.GONE);
	                activity.modeButtons.hidePanel(activity.modeButtons.effectPanel);
	                return;
    		}
    	}
    }
}
