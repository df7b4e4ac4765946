/*
 * Provides scene-mode list rows backed by the static supportedSceneModes array, with item id equal
 * to position. Each row is freshly inflated and labelled with a string and top drawable found by a
 * resource name built from the scene mode.
 */
package it.syravia.snailcamera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class SceneModeAdapter extends BaseAdapter
{
    final EnhancedCameraPreviewActivity activity;

    SceneModeAdapter(EnhancedCameraPreviewActivity enhancedcamerapreviewactivity)
    {
        activity = enhancedcamerapreviewactivity;
    }

    public final Object getItem(int i)
    {
        // With no supported modes the list is empty, and getItem falls back to "".
        if(EnhancedCameraPreviewActivity.supportedSceneModes != null)
            return EnhancedCameraPreviewActivity.supportedSceneModes[i];
        else
            return "";
    }

    public final int getCount()
    {
        if(EnhancedCameraPreviewActivity.supportedSceneModes != null)
            return EnhancedCameraPreviewActivity.supportedSceneModes.length;
        else
            return 0;
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // New rows are inflated every time; passed-in views are not reused.
        view = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.item_flash, null);
        if(EnhancedCameraPreviewActivity.supportedSceneModes != null)
        {
            TextView textview = (TextView)view.findViewById(R.id.item_label);
            // Example: scene "a-b" yields key "scene_a_b". An absent string resource throws; an
            // absent drawable gives id 0 and no icon.
            String key = (new StringBuilder("scene_")).append(EnhancedCameraPreviewActivity.supportedSceneModes[(int)getItemId(i)]).toString().replace("-", "_");
            textview.setText(activity.getResources().getString(activity.getResources().getIdentifier(key, "string", activity.appInfo.packageName)));
            textview.setCompoundDrawablesWithIntrinsicBounds(0, activity.getResources().getIdentifier(key, "drawable", activity.appInfo.packageName), 0, 0);
        }
        activity.statusText.setText("");
        return view;
    }
}
