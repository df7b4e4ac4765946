package it.syravia.snailcamera;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for the Mode item selection.
 * Receives the click on the Mode item and changes the application
 * Software state, hiding the mode selection dialog.
 */
final class ModeItemClickListener implements AdapterView.OnItemClickListener
{
	
	final EnhancedCameraPreviewActivity context;
    
	ModeItemClickListener(EnhancedCameraPreviewActivity context) {
		super();
		this.context = context;
	}

	@Override
    public void onItemClick(AdapterView parentView, View selectedView, int position, long id)
    {
        // The overlay is hidden on every click.
        EnhancedCameraPreviewActivity.overlayPanel.setVisibility(View.GONE);
        //If the current mode is re-selected
        if( context.settings.shootingMode == position )
        {
            Log.e("MODE","actual mode re-selected, no change!");
        	//Reshow the preview controls
        	context.showPreviewControls();
        }
        else
        {
        	context.setShootingMode(position);
            
            context.statusText.setText( "" );
        }
    }
}
