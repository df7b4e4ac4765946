/*
 * Reacts to the filtering checkbox. Checking sets state flag 2, reports that filtering is on, and
 * blinks the adjust-panel button if the control panel is hidden. Unchecking clears flag 2, clears
 * the overlay unless flag 32 is set, and closes an open control panel. On both paths the shared
 * frame counters are then zeroed, and with flag 32 set edit mode is reapplied.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.CompoundButton;

final class FilterCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final LayoutController layoutHolder;
	
	FilterCheckedListener(LayoutController layoutController) {
		this.layoutHolder = layoutController;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
	    System.gc();
	    if (isChecked) {
	        StateFlags.addFlag(2);
	        this.layoutHolder.activity.statusText.setText("Filtering on");
	        if (EnhancedCameraPreviewActivity.controlPanel.getVisibility() != View.VISIBLE) {
	        	this.layoutHolder.activity.startBlinkEffect(this.layoutHolder.activity.adjustPanelButton);
	        }
	    } else {
	    	// The percentage is filteredFrameCount*100/previewFrameCount in float, so 30 processed
	    	// out of 120 total gives 25.0. The counters are read here, before the reset below.
	    	String dbg = "frames stats: total=" + EnhancedCameraPreviewActivity.previewFrameCount + "; skipped=" + EnhancedCameraPreviewActivity.skippedFrameCount + "; processed=" + EnhancedCameraPreviewActivity.filteredFrameCount + " (" + (EnhancedCameraPreviewActivity.filteredFrameCount * 100.0f / EnhancedCameraPreviewActivity.previewFrameCount) + "%)";
	        StateFlags.removeFlag(2);
	        this.layoutHolder.activity.statusText.setText("Filtering off");
	        if (!StateFlags.hasFlag(32)) {
	        	this.layoutHolder.activity.transparentView.clearImage();
	        }
	        if (EnhancedCameraPreviewActivity.controlPanel.getVisibility() == View.VISIBLE) {
	        	// Runs adjustPanelButton's click listener, activity.adjustPanelToggleListener, as if tapped.
	        	this.layoutHolder.activity.adjustPanelButton.performClick();
	        }
	    }
	    // The counters restart from zero on every toggle, so the totals that PreviewFrameCallback
	    // accumulates cover only the current on or off period.
	    EnhancedCameraPreviewActivity.resetLastFrameTime();
	    EnhancedCameraPreviewActivity.previewFrameCount = 0;
	    EnhancedCameraPreviewActivity.skippedFrameCount = 0;
	    EnhancedCameraPreviewActivity.filteredFrameCount = 0;
	    System.gc();
	    if (StateFlags.hasFlag(32)) {
	    	this.layoutHolder.activity.applyEditMode();
	    }
	}
}
