package it.syravia.snailcamera;

import android.view.View;

/**
 * Listener for the tone mapping panel toggle button
 */
final class ToneMappingToggleListener implements View.OnClickListener
{
	
	final EnhancedCameraPreviewActivity context;
	ToneMappingToggleListener(EnhancedCameraPreviewActivity context) {
		super();
		this.context = context;
	}

	@Override
	public void onClick(View view)
	{
        //Here the changing board visibility is managed.

		if( EnhancedCameraPreviewActivity.toneMappingPanel.getVisibility() == View.VISIBLE )
		{
			EnhancedCameraPreviewActivity.toneMappingPanel.setVisibility( View.GONE );
			context.statusText.setText( "" );
		}
		else
		{
			//Stops the blinking in case it is enabled
			context.stopBlinkEffect();

			//Select the Tone Mapping button and show the Tone Mapping panel
			EnhancedCameraPreviewActivity.controlPanel.setVisibility(View.GONE);
			EnhancedCameraPreviewActivity.toneMappingPanel.setVisibility( View.VISIBLE );

			//Set the bottom text
 	        context.statusText.setText( "Tone mapping" );

		}
	}
}
