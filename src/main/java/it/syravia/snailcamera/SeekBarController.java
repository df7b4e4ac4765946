/*
 * Looks up four seek bars and their reset icons once at construction. Through applyMode it sets
 * which tone-mapping controls are visible according to settings.lteMode, but only while state flag
 * 32 is set. Modes 2 and 3 open effectPanel and may show toneMappingPanel; any other mode hides
 * both.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

final class SeekBarController {
	final EnhancedCameraPreviewActivity activity;
	
	/**
	 * The black and white level bars are found by the rgain and bgain ids, and applyMode never
	 * changes their visibility.
	 */
	private SeekBar hdrBrightnessBar, hdrEqualizationBar, blackLevelBar, whiteLevelBar;
    private ImageView hdrBrightnessReset, hdrEqualizationReset, blackLevelReset, whiteLevelReset;

    SeekBarController(EnhancedCameraPreviewActivity activity) {
        this.activity = activity;
        this.hdrBrightnessBar = (SeekBar) activity.findViewById(R.id.hdrbright_bar);
        this.hdrEqualizationBar = (SeekBar) activity.findViewById(R.id.hdreq_bar);
        this.blackLevelBar = (SeekBar) activity.findViewById(R.id.rgain_bar);
        this.whiteLevelBar = (SeekBar) activity.findViewById(R.id.bgain_bar);
        this.hdrBrightnessReset = (ImageView) activity.findViewById(R.id.reset_hdrbright);
        this.hdrEqualizationReset = (ImageView) activity.findViewById(R.id.reset_hdreq);
        this.blackLevelReset = (ImageView) activity.findViewById(R.id.reset_rgain);
        this.whiteLevelReset = (ImageView) activity.findViewById(R.id.reset_bgain);
    }
        
    public final void applyMode() {
    	// With flag 32 clear, applyMode changes nothing and panels keep their current visibility.
    	if (StateFlags.hasFlag(32)) {
    		switch(activity.settings.lteMode) {
	    		// Example: lteMode 2 with controlPanel GONE makes toneMappingPanel, both HDR bars
	    		// and their reset icons visible, and opens effectPanel.
	    		case 2:
	    			// toneMappingPanel is shown only when controlPanel is GONE, not merely INVISIBLE.
	    			if (EnhancedCameraPreviewActivity.controlPanel.getVisibility() == View.GONE) {
	    				EnhancedCameraPreviewActivity.toneMappingPanel.setVisibility(View.VISIBLE);
	    			}
	                // Tool 2 shows HDR brightness and equalization and tool 3 hides them; black and
	                // white level are left as they are.
	                this.hdrBrightnessBar.setVisibility(View.VISIBLE);
	                this.hdrEqualizationBar.setVisibility(View.VISIBLE);
	                this.hdrBrightnessReset.setVisibility(View.VISIBLE);
	                this.hdrEqualizationReset.setVisibility(View.VISIBLE);
	                // showPanel also makes filterPanel visible, so effectPanel appears even if the
	                // filter container was hidden.
	                activity.layoutController.showPanel(activity.layoutController.effectPanel);
	                return;
	            case 3:
	            	if (EnhancedCameraPreviewActivity.controlPanel.getVisibility() == View.GONE) {
	            		EnhancedCameraPreviewActivity.toneMappingPanel.setVisibility(View.VISIBLE);
	            	}
	                this.hdrBrightnessBar.setVisibility(View.GONE);
	                this.hdrEqualizationBar.setVisibility(View.GONE);
	                this.hdrBrightnessReset.setVisibility(View.GONE);
	                this.hdrEqualizationReset.setVisibility(View.GONE);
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
