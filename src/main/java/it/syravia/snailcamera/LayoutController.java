/*
 * At construction, finds the filter panel, its three sub-panels and several of the activity's
 * checkboxes and buttons, storing them in the activity's fields and wiring their listeners. The
 * activity's layout must already be inflated, because the lookups are used without null checks.
 * hidePanel also resets the state tied to a panel, so closing the card or effect panel switches
 * off its feature.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class LayoutController {
	final EnhancedCameraPreviewActivity activity;
	
	public RelativeLayout cardPanel, effectPanel, optionsPanel, filterPanel;
	
	LayoutController(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
		bindViews();
	}
        
	/**
	 * The sub-panels are looked up inside filterPanel, so filterPanel must be found first.
	 * adjustPanelToggleListener and toneMappingToggleListener must already be set on the activity,
	 * or the buttons receive no listener.
	 */
	final void bindViews() {
		this.filterPanel = (RelativeLayout) activity.findViewById(R.id.filterPanel);
        this.cardPanel = (RelativeLayout) this.filterPanel.findViewById(R.id.cardPanel);
        this.optionsPanel = (RelativeLayout) this.filterPanel.findViewById(R.id.smartPanel);
        this.effectPanel = (RelativeLayout) this.filterPanel.findViewById(R.id.effectPanel);
        activity.brightnessCheck = (CheckBox) activity.findViewById(R.id.brightnessCheck);
        activity.overlayCheck = (CheckBox) activity.findViewById(R.id.flagB);
        activity.toneMappingCheck = (CheckBox) activity.findViewById(R.id.flagA);
        // Only brightnessCheck and overlayCheck get listeners here; toneMappingCheck gets none.
        activity.brightnessCheck.setOnCheckedChangeListener(new FilterCheckedListener(this));
        activity.overlayCheck.setOnCheckedChangeListener(new AlphaCheckedListener(this));
        activity.adjustPanelButton = (ImageView) activity.findViewById(R.id.main_panel);
        activity.adjustPanelButton.setOnClickListener(activity.adjustPanelToggleListener);
        activity.toneMappingButton = (ImageView) activity.findViewById(R.id.imageViewB);
        activity.toneMappingButton.setOnClickListener(activity.toneMappingToggleListener);
    }
        
	/**
	 * Hiding cardPanel also unchecks the filter box, which fires FilterCheckedListener if it was
	 * checked, then hides the control panel and clears flag 2. Hiding effectPanel unchecks tone
	 * mapping and hides its panel. Any other panel is only hidden.
	 */
	public final void hidePanel(RelativeLayout panel) {
		panel.setVisibility(View.GONE);
		if (panel == this.cardPanel) {
			activity.brightnessCheck.setChecked(false);
			EnhancedCameraPreviewActivity.controlPanel.setVisibility(View.GONE);
			StateFlags.removeFlag(2);
		}
		if (panel == this.effectPanel) {
			activity.toneMappingCheck.setChecked(false);
			EnhancedCameraPreviewActivity.toneMappingPanel.setVisibility(View.GONE);
		}
	}
        
	/**
	 * Showing any sub-panel also makes the enclosing filterPanel visible, because a child of a
	 * hidden parent would not appear.
	 */
	public final void showPanel(RelativeLayout panel) {
		panel.setVisibility(View.VISIBLE);
		this.filterPanel.setVisibility(View.VISIBLE);
	}
        
	/**
	 * Hides the container first and then cardPanel, so the filter state is reset as well. The
	 * visibility of effectPanel and optionsPanel is left unchanged.
	 */
	public final void hidePanels() {
		hidePanel(this.filterPanel);
		hidePanel(this.cardPanel);
	}
}
