package it.syravia.snailcamera;

import android.view.View;

/**
 * Listener for the Adjust panel toggle button
 */
final class AdjustPanelToggleListener implements View.OnClickListener
{

	final EnhancedCameraPreviewActivity context;
	AdjustPanelToggleListener(EnhancedCameraPreviewActivity context) {
		super();
		this.context = context;
	}

	@Override
	public void onClick(View view)
	{
		//Here the changing board visibility is managed.
	
		if( EnhancedCameraPreviewActivity.controlPanel.getVisibility() == View.VISIBLE )
		{
			EnhancedCameraPreviewActivity.controlPanel.setVisibility( View.GONE);
			context.statusText.setText( "" );
		}
		else
		{
			//Select the Adjust button and show the Adjust panel
			EnhancedCameraPreviewActivity.toneMappingPanel.setVisibility(View.GONE);
			EnhancedCameraPreviewActivity.controlPanel.setVisibility( View.VISIBLE );

        	//Set the bottom text
 	        context.statusText.setText( "Brightness Contrast Saturation" );
 	        // The brightness control is selected every time the panel opens.
 	        context.brightnessCheck.setChecked( true );
		}
	}
}
