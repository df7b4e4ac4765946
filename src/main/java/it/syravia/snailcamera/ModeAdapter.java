/*
 * Adapts the fixed shooting-mode list from the preferences class to a list widget. It inflates one
 * row per position and resolves the row's label and large icon from resources named after the
 * mode.
 */
package it.syravia.snailcamera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class ModeAdapter extends BaseAdapter
{
	
	final EnhancedCameraPreviewActivity context;	
	ModeAdapter(EnhancedCameraPreviewActivity context) {
		super();
		this.context = context;
	}

	@Override
	public Object getItem(int position)
	{
		return CameraPreferences.shootingModes[position];
	}

	@Override
	public int getCount()
	{
		return CameraPreferences.shootingModes.length;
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
		// A new row is inflated on each call, so convertView is not reused.
		convertView = inflater.inflate(R.layout.mode_item, null);

        TextView label = (TextView) convertView.findViewById(R.id.item_label);
        // For "hdr-plus" the name becomes "hdr_plus", and the icon is then looked up as
        // "hdr_plus_big".
        String name = ""+CameraPreferences.shootingModes[(int)getItemId(position)];
        name = name.replace("-", "_");//Add this to support "hdr-plus" mode 
        name = name.replace(" ", "_");//Add this to support "text" mode
        // setText receives the looked-up resource id, so the label shows that string resource.
        label.setText( context.getResources().getIdentifier(name, "string", context.appInfo.packageName) );
        label.setCompoundDrawablesWithIntrinsicBounds(0, context.getResources().getIdentifier(name+"_big", "drawable", context.appInfo.packageName), 0, 0);
		return convertView;
	}
}
