/*
 * Click handler for a tool entry that hides the menu layout, highlights the clicked TextView, and
 * points the shared static toolsGrid at the activity's flashModeAdapter and flashModeListener
 * before showing the list layout.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ParametersMenuClickListener implements View.OnClickListener {
    final EnhancedCameraPreviewActivity activity;
    private final LinearLayout menuLayout;
    private final FrameLayout listLayout;

    ParametersMenuClickListener(EnhancedCameraPreviewActivity activity, LinearLayout menuLayout, FrameLayout listLayout)
    {
        this.activity = activity;
        this.menuLayout = menuLayout;
        this.listLayout = listLayout;
    }

    public final void onClick(View view){
        String listview = "parametersListView=" + EnhancedCameraPreviewActivity.toolsGrid;
        String menu = "flashMenuAdapter=" + activity.flashModeAdapter;
        menuLayout.setVisibility(View.GONE);
        activity.highlightSelectedTool((TextView)view);
        EnhancedCameraPreviewActivity.toolsGrid.setVisibility(View.VISIBLE);
        // toolsGrid is static and FlashMenuClickListener fills it with other adapters, so
        // whichever handler ran last decides what the grid lists and what an item click does.
        EnhancedCameraPreviewActivity.toolsGrid.setAdapter(activity.flashModeAdapter);
        EnhancedCameraPreviewActivity.toolsGrid.setOnItemClickListener(activity.flashModeListener);
        listLayout.setVisibility(View.VISIBLE);
    }
}
