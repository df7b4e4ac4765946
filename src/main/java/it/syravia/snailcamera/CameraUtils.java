package it.syravia.snailcamera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * Static Camera-related routines 
 */
final class CameraUtils {

	private Context context;
	private Window window;

	public CameraUtils(Context context, Window window) {
		this.context = context;
		setWindow(window);
	}

	public void setWindow(Window window) {
		this.window = window;
		String s = "setWindow = " + (window == null ? "null" : window.toString());
	}

	/**
	 * Returns false when there is no camera or setParameters rejects the values with a
	 * RuntimeException. The old and new values are logged first.
	 */
	public static boolean applyParameters(Camera camera, Camera.Parameters param ) 
	{
		boolean status_success;
		if( camera == null ) 
		{
			Log.e("cam_param", "Trying to set parameters but camera is null!");
			status_success = false;
		}
		else
		{
			logParameters(camera.getParameters(), "old_params:");
	        logParameters(param, "setting new params:");
			try
			{
				camera.setParameters( param );
				status_success = true;
			}
			catch(RuntimeException e)
			{
				Log.e("cam_param", "setParameters ERROR: "+ e.toString() +" msg:"+ e.getMessage());
				status_success = false;
			}
			
			String f = "cameraSetParameters output:"+status_success;
		}
		return status_success;
	}
	
	/**
	 * Only builds strings, and any getter failure is caught, so this never throws to
	 * applyParameters. Here context is a label string.
	 */
	private static void logParameters(Camera.Parameters param, String context) 
	{
		context.isEmpty();
		try
		{
			String PicFormat,PicSize,PreviewFormat,PreviewSize,jpegQuality,thumbQuality,flash,wb,scene,fx,exp,expstep,expmin,expmax,focal,hview,vview,maxzoom,zoom,antiband;
			
			PicFormat = "PicFormat=" + param.getPictureFormat();
			PicSize = "PicSize=" + param.getPictureSize().width + "x" + param.getPictureSize().height;
			PreviewFormat = "PreviewFormat="+param.getPreviewFormat();
			PreviewSize = "PreviewSize=" + param.getPreviewSize().width + "x" + param.getPreviewSize().height;
			jpegQuality = "jpegQ="+param.getJpegQuality();
			thumbQuality = "thumbQ="+param.getJpegThumbnailQuality();
			flash="flash="+param.getFlashMode();
			wb="wb="+param.getWhiteBalance();
			String focus="focus="+param.getFocusMode();
			scene="scene="+param.getSceneMode();
			fx="fx="+param.getColorEffect();
			exp="exp="+param.getExposureCompensation();
			expstep="expstep="+param.getExposureCompensationStep();
			expmin="expmin="+param.getMinExposureCompensation();
			expmax="expmax="+param.getMaxExposureCompensation();
			focal="focal="+param.getFocalLength();
			hview="hview="+param.getHorizontalViewAngle();
			vview="vview="+param.getVerticalViewAngle();			
			maxzoom="maxzoom="+param.getMaxZoom();
			zoom="zoom="+param.getZoom();
			antiband="antiband="+param.getAntibanding();		
		}
		catch (Exception e)
		{
			Log.e("LOG_ERROR!?","Incredible error on useless code!! "+e.getMessage());
		}
	 }
		
	
	public void keepScreenOn() {
		// Requires a non-null window.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@SuppressWarnings("unused")
	public void setBrightness(float level) {
		// level runs from 0 to 1. A negative value returns to the user's brightness setting.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = level;
		window.setAttributes(layoutParams);
	}

	@SuppressWarnings("unused")
	public void resetBrightness() {
		// -1 means no override.
		setBrightness(-1.0f);
	}

	/**
	 * Prevents camera-specific values from being out of range.
	 *
	 * @param p
	 *            The position to attain (or just the coordinate)
	 * @param max
	 *            The max value that the coordinate can store
	 * @return The coordinate converted to the camera's range ([-1000,1000]).
	 */

	public static int toFocusCoordinate(float p, float max) {
		// If the max range is zero for whatever reason, return 0 (invalid focus
		// area).
		if (max == 0.0f)
			return 0;

		// Prevents out of bounds error for negative numbers
		if (p < 0.0f)
			p = 0.0f;
		// Prevents out of bounds error for positive numbers
		if (p > max)
			p = max;

		// Maps 0..max to -1000..1000 after clamping. For max 1080: p 0 gives -1000, 270 gives
		// -500, 540 gives 0, 1080 gives 1000.
		float conv = (p / max - 0.5f) * 2000;
		return (int) conv;
	}

	/**
	 * Prevents camera-specific values from being out of range.
	 * 
	 * @param p
	 * @param max
	 * @return The coordinate sanitized to be in range
	 */
	@SuppressWarnings("unused")
	public static int clampToMax(float p, float max) {
		// If the max range is zero for whatever reason, return 0 (invalid focus
		// area).
		if (max == 0.0f)
			return 0;

		// Prevents out of bounds error for negative numbers
		if (p < 0.0f)
			p = 0.0f;
		// Prevents out of bounds error for positive numbers
		if (p > max)
			p = max;

		// The cast truncates, so p 7.9 gives 7. With max 10, p 12.7 gives 10 and -3 gives 0.
		return (int) p;
	}

}
