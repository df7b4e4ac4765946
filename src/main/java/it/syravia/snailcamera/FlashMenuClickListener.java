/*
 * Click handler for a tool entry: hides the menu layout, highlights the clicked TextView, and
 * fills the shared static toolsGrid with the activity's whiteBalanceAdapter and
 * whiteBalanceListener before showing the list layout.
 */
package it.syravia.snailcamera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FlashMenuClickListener implements View.OnClickListener {
    final EnhancedCameraPreviewActivity activity;
    private final LinearLayout menuLayout;
    private final FrameLayout listLayout;

    FlashMenuClickListener(EnhancedCameraPreviewActivity activity, LinearLayout menuLayout, FrameLayout listLayout)
    {
        this.activity = activity;
        this.menuLayout = menuLayout;
        this.listLayout = listLayout;
    }

    public final void onClick(View view)
    {
        menuLayout.setVisibility(View.GONE);
        // The clicked view must be a TextView, or this cast throws ClassCastException.
        activity.highlightSelectedTool((TextView)view);
        EnhancedCameraPreviewActivity.toolsGrid.setVisibility(View.VISIBLE);
        EnhancedCameraPreviewActivity.toolsGrid.setAdapter(activity.whiteBalanceAdapter);
        EnhancedCameraPreviewActivity.toolsGrid.setOnItemClickListener(activity.whiteBalanceListener);
        listLayout.setVisibility(View.VISIBLE);
    }
}
