package it.syravia.snailcamera;

import android.widget.CompoundButton;

final class AlphaCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final LayoutController layoutHolder;
	
	AlphaCheckedListener(LayoutController layoutController) {
		this.layoutHolder = layoutController;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
	    // Unchecking resets the overlay and sets its alpha to 255; checking hands over to
	    // updateAccumulatedPreview.
	    if (!isChecked) {
	    	this.layoutHolder.activity.transparentView.clearImage();
	    	this.layoutHolder.activity.transparentView.setAlpha(255);
	    } else {
	        this.layoutHolder.activity.updateAccumulatedPreview();
	    }
	}
}
