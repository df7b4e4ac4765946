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
        this.brightnessBar = (SeekBar) activity.findViewById(R.id.hdrbright_bar);
        this.contrastBar = (SeekBar) activity.findViewById(R.id.hdreq_bar);
        this.saturationBar = (SeekBar) activity.findViewById(R.id.rgain_bar);
        this.gammaBar = (SeekBar) activity.findViewById(R.id.bgain_bar);
        this.brightnessIcon = (ImageView) activity.findViewById(R.id.reset_hdrbright);
        this.contrastIcon = (ImageView) activity.findViewById(R.id.reset_hdreq);
        this.saturationIcon = (ImageView) activity.findViewById(R.id.reset_rgain);
        this.gammaIcon = (ImageView) activity.findViewById(R.id.reset_bgain);
    }
        
    public final void applyMode() {
    	// Acts only while flag 32 is set; otherwise all visibilities stay as they are.
    	if (StateFlags.hasFlag(32)) {
    		switch(activity.settings.lteMode) {
	    		case 2:
	    			// toneMappingPanel is shown only when controlPanel is GONE, not merely INVISIBLE.
	    			if (EnhancedCameraPreviewActivity.controlPanel.getVisibility() == View.GONE) {
	    				EnhancedCameraPreviewActivity.toneMappingPanel.setVisibility(View.VISIBLE);
	    			}
	                // Tool 2 shows brightness and contrast and tool 3 hides them; saturation and
	                // gamma are left as they are.
	                this.brightnessBar.setVisibility(View.VISIBLE);
	                this.contrastBar.setVisibility(View.VISIBLE);
	                this.brightnessIcon.setVisibility(View.VISIBLE);
	                this.contrastIcon.setVisibility(View.VISIBLE);
	                activity.layoutController.showPanel(activity.layoutController.effectPanel);
	                return;
	            case 3:
	            	if (EnhancedCameraPreviewActivity.controlPanel.getVisibility() == View.GONE) {
	            		EnhancedCameraPreviewActivity.toneMappingPanel.setVisibility(View.VISIBLE);
	            	}
	                this.brightnessBar.setVisibility(View.GONE);
	                this.contrastBar.setVisibility(View.GONE);
	                this.brightnessIcon.setVisibility(View.GONE);
	                this.contrastIcon.setVisibility(View.GONE);
	                activity.layoutController.showPanel(activity.layoutController.effectPanel);
	                return;
	            // Any other tool hides effectPanel through hidePanel, which also unchecks
	            // toneMappingCheck.
	            default:
	            	EnhancedCameraPreviewActivity.toneMappingPanel.setVisibility(View.GONE);
	                activity.layoutController.hidePanel(activity.layoutController.effectPanel);
	                return;
    		}
    	}
    }
}
