/*
 * Advances the shared LTE mode to the next name, wrapping at the end. It then updates the mode
 * button's icon and label from resources named after that mode and has the seek bar controller
 * apply it.
 */
package it.syravia.snailcamera;

import android.view.View;

/**
 * Cycles through the LTE modes and updates the mode button.
 */
	final class LteModeClickListener implements View.OnClickListener {

		final EnhancedCameraPreviewActivity context;
		LteModeClickListener(EnhancedCameraPreviewActivity context) {
			super();
			this.context = context;
		}

		public void onClick(View view)
		{

			// With three names and mode 2, (2+1) % 3 gives 0, so the cycle wraps back to the first
			// mode.
			context.settings.lteMode = (context.settings.lteMode+1) % EnhancedCameraPreviewActivity.lteModeNames.length;
			
			// activates the next lte mode 
			
			String es = "lte_"+EnhancedCameraPreviewActivity.lteModeNames[context.settings.lteMode]+"_big";
			String eg = "mode selection: "+es;

			String t = "string resource: lte_mode_" + EnhancedCameraPreviewActivity.lteModeNames[context.settings.lteMode];
			int resID = context.getResources().getIdentifier( es, "drawable", context.appInfo.packageName );
			
			context.lteModeText.setCompoundDrawablesWithIntrinsicBounds(0, resID, 0, 0);
	        context.lteModeText.setText(context.getResources().getIdentifier( "lte_mode_" + EnhancedCameraPreviewActivity.lteModeNames[context.settings.lteMode], "string", context.appInfo.packageName));

		context.seekBarController.applyMode();

		if(StateFlags.hasFlag(32))
			context.applyEditMode();
		}


	}
