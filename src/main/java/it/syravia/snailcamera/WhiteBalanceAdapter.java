/*
 * Supplies white-balance list rows from the static supportedWhiteBalance array, using position as
 * index and id. Each row is a fresh item layout whose label and top icon are resolved from
 * resources named after the white-balance value.
 */
package it.syravia.snailcamera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class WhiteBalanceAdapter extends BaseAdapter
{
    final EnhancedCameraPreviewActivity activity;

    WhiteBalanceAdapter(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }

    public final Object getItem(int i)
    {
        // When the array is null, the count is zero and getItem returns "".
        if(EnhancedCameraPreviewActivity.supportedWhiteBalance != null)
            return EnhancedCameraPreviewActivity.supportedWhiteBalance[i];
        else
            return "";
    }

    public final int getCount()
    {
        if(EnhancedCameraPreviewActivity.supportedWhiteBalance != null)
            return EnhancedCameraPreviewActivity.supportedWhiteBalance.length;
        else
            return 0;
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // The text built here is never read.
        String debugText = (new StringBuilder("pos=")).append(i).append(", View=").append(view).append(", vg=").append(viewgroup).toString();
        // The supplied view is overwritten by a newly inflated row, so rows are not recycled.
        view = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.item_flash, null);
        if(EnhancedCameraPreviewActivity.supportedWhiteBalance != null)
        {
            TextView textview = (TextView)view.findViewById(R.id.item_label);
            // Value "a-b" becomes key "wb_a_b". getString throws if no such string exists, while a
            // missing drawable resolves to 0 and shows no icon.
            String key = (new StringBuilder("wb_")).append(EnhancedCameraPreviewActivity.supportedWhiteBalance[(int)getItemId(i)]).toString().replace("-", "_");
            textview.setText(activity.getResources().getString(activity.getResources().getIdentifier(key, "string", activity.appInfo.packageName)));
            textview.setCompoundDrawablesWithIntrinsicBounds(0, activity.getResources().getIdentifier(key, "drawable", activity.appInfo.packageName), 0, 0);
        }
        activity.statusText.setText("");
        return view;
    }
}
