/*
 * Feeds the activity's shared array of supported flash modes to a list widget. Each row is built
 * from a layout, and its label string and icon are looked up by a name derived from the mode. When
 * the array is null the list has no rows and every lookup returns an empty string.
 */
package it.syravia.snailcamera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class FlashModeAdapter extends BaseAdapter {

	final EnhancedCameraPreviewActivity context;
    
	FlashModeAdapter(EnhancedCameraPreviewActivity context) {
		super();
		this.context = context;
	}

	@Override
	public Object getItem(int position)
	{
		if( EnhancedCameraPreviewActivity.supportedFlashModes != null )
			return EnhancedCameraPreviewActivity.supportedFlashModes[position];
		else
			return "";
	}

	@Override
	public int getCount()
	{
		if( EnhancedCameraPreviewActivity.supportedFlashModes != null )
			return EnhancedCameraPreviewActivity.supportedFlashModes.length;
		else
			return 0;
	}

	@Override
	public long getItemId(int position)
	{
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from( context.getBaseContext() );
		// A fresh row is inflated on every call, so the passed convertView is never reused.
		convertView = inflater.inflate(R.layout.item_flash, null);
		if( EnhancedCameraPreviewActivity.supportedFlashModes != null )
        {
	        TextView label = (TextView) convertView.findViewById(R.id.item_label);
	        // For the mode "auto-red-eye" the lookup name becomes "flash_auto_red_eye", which is
	        // used for both the string and the drawable resource.
	        String flash_name = "flash_"+EnhancedCameraPreviewActivity.supportedFlashModes[(int)getItemId(position)];
	        flash_name = flash_name.replace("-", "_");//Add this to support "auto-red-eye" mode
	        label.setText( context.getResources().getString( context.getResources().getIdentifier(flash_name, "string", context.appInfo.packageName) ) );
	        label.setCompoundDrawablesWithIntrinsicBounds(0, context.getResources().getIdentifier(flash_name, "drawable", context.appInfo.packageName), 0, 0);
		}
		// Rendering any row also clears the activity's status text.
		context.statusText.setText( "" );
		return convertView;
	}
}
