package it.syravia.snailcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The camera preview surface of the main layout.
 */
public class EnhancedSurfaceView extends SurfaceView
{
	public EnhancedSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
