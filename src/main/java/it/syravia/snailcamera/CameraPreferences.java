/*
 * Holds the camera app's settings in memory and moves them between two stores, the camera driver
 * and the window. loadPreferences fills fields from the default shared preferences
 * (settings-screen keys) and from the private "jcPreferencesFile" store, which savePreferences
 * rewrites. readParameters copies the open camera's current modes into the per-camera slots
 * selected by cameraId, and applyParameters writes those slots back into a Parameters object
 * before pushing it through CameraUtils.applyParameters and setting the screen brightness. The
 * preview-size methods pick or check sizes from the camera's supported list and keep previewWidth
 * and previewHeight in step with the size chosen.
 */
package it.syravia.snailcamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import java.util.List;

public final class CameraPreferences
{
	private CameraUtils windowController;
	public ImageAdjustments imageAdjustments;	

	public static String[] shootingModes = { "camera", "camera_enhanced", "multi", "bulb" };

	public int shootingMode;
	public int lteMode;
	public Size pictureSize, previewSize;
	public String aspectRatio, imageLocation, videoLocation, isoValue;
	public int jpegQuality, lastPhotoDisplayMillis, bracketingDelay, saveThreadPriority, bcsPreviewThreadPriority, gridType = 2, histogramType = 1, levelType = 0, infoType = 1, displayMode = 1;
	/**
	 * Stored as requested. applyParameters caps it at the camera's maximum, so a value set for one
	 * camera cannot overrun another camera's zoom range.
	 */
	private int zoom = 0;
	public float luminosity, lteLuminosity;
	public boolean lteDimmerEnabled, luminosityOverride, soundsEnabled, focusSoundEnabled, selfTimerTickSound, selfTimerShowCounter,
		postProcessingControls, afterSaveEnabled, toastFilename, storeExif, storeExifLocation, storeExifLocationGps, storeExifExtra,
		savingProgressDialog;
	public String afterShotAction;
	public boolean hwNeon, hwOpenGl, hwAccelerometer;
	/**
	 * Set from the loaded brightness, contrast and saturation at the end of loadPreferences, so
	 * they must be found in the view passed to the constructor.
	 */
	private SeekBar brightnessBar, contrastBar, saturationBar;

	/**
	 * Overwritten by every preview-size method here, whether or not it changes the camera.
	 */
	public int previewWidth, previewHeight, histogramX, histogramY;
	public String lastTakenFile = "";

	public int cameraType;
	public static String defaultImageLocation, defaultVideoLocation;
	private Context context;

    public final int offMode = 0, autoMode = 0;
    final int defaultBurst = 0;
    final String flashOff = Camera.Parameters.FLASH_MODE_OFF, autoWhiteBalance = "auto";
    final float zeroExposure = 0;
    final String autoFocus = "auto", autoSceneMode = "auto", noneEffect = "none";
	/**
	 * With the default cameraCount of 1, savePreferences and loadPreferences touch only slot 0.
	 */
	public int cameraCount = 1, cameraId = 0;
	/**
	 * Per-camera arrays are indexed by cameraId and have two slots. Only the first cameraCount slots
	 * are saved and loaded. Mode strings are kept with '_' in place of '-'. An empty string means
	 * the parameter is left untouched when applied.
	 */
	public String[] flashModes = new String[] { Camera.Parameters.FLASH_MODE_OFF, "" }, whiteBalances = new String[] { Camera.Parameters.WHITE_BALANCE_AUTO, Camera.Parameters.WHITE_BALANCE_AUTO };
	public float[] exposureCompensations = new float[] { 0, 0 };
	public String[] focusModes = new String[] { Camera.Parameters.FOCUS_MODE_AUTO, "" }, sceneModes = new String[] { Camera.Parameters.SCENE_MODE_AUTO, "" };
	public String[] colorEffects = new String[] { Camera.Parameters.EFFECT_NONE, Camera.Parameters.EFFECT_NONE };
	public boolean exposureCompensationEnabled = false;
	/**
	 * Indexed by selfTimerIndex, so selfTimerIndex must stay within 0..3.
	 */
	private static int[] selfTimerDelays = {0, 2, 5, 10};
	public int selfTimerIndex = 0, bracketingStep = 0, noiseReductionIndex = 0;

	public CameraPreferences(Context context, CameraUtils windowController, View v) {
		this.context = context;
		imageAdjustments = new ImageAdjustments(this);
		this.windowController = windowController;
		brightnessBar = (SeekBar) v.findViewById(R.id.bright_bar);
        contrastBar = (SeekBar) v.findViewById(R.id.contrast_bar);
        saturationBar = (SeekBar) v.findViewById(R.id.saturation_bar);
		
		// These static defaults are assigned per construction and are used as fallbacks by
		// loadPreferences for the storage locations.
		defaultImageLocation = context.getResources().getString(R.string.preferences_storage_img_location_default);
		defaultVideoLocation = context.getResources().getString(R.string.preferences_storage_vid_location_default);
	}
	
	/**
	 * Searches the flattened "key=value;..." parameter string for the key whose values list ends
	 * in "iso-values", and returns that key without "-values": "nv-picture-iso-values" gives
	 * "nv-picture-iso". Any exception from a missing key yields null, which the caller treats as
	 * having no device ISO key.
	 */
	private static String findIsoKey(Parameters p) {
		String s = p.flatten();
		String iso_key = null;
		
		try {
			String sub = s.substring(0, s.indexOf("iso-values"));
			// If no ';' precedes the match, lastIndexOf gives -1 and the whole prefix is kept, so
			// a flattened string starting "iso-values=..." yields just "iso".
			iso_key = sub.substring(sub.lastIndexOf(';') + 1) + "iso";
		} catch (Exception e) {
		}
		
		return iso_key;
	}

	// 100 = back camera, 101 = front camera
	public final int detectCameraType() {
		boolean hasFrontCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		boolean multipleCameras = Camera.getNumberOfCameras() > 1;
		// With several cameras the id decides: id 0 is reported as back (100), any other id as
		// front (101). With one camera the front-camera feature flag decides.
		if (multipleCameras) cameraType = (cameraId==0) ? 100 : 101;
		else cameraType = hasFrontCamera ? 101 : 100;
		return cameraType;
	}
	
	public final int getSelfTimerDelay() {
		return selfTimerDelays[selfTimerIndex];
	}

	/**
	 * Null modes are stored as "" so applyParameters leaves them alone. Exposure is kept in EV
	 * rather than as an index: index 2 with step 0.5 is stored as 1.0. With compensation disabled
	 * the slot is forced to 0.
	 */
	public final void readParameters(Parameters p) {
		if (p != null) {
			String val = p.getFlashMode();
			flashModes[cameraId] = (val != null) ? val.replace("-", "_") : "";
			val = p.getWhiteBalance();
			whiteBalances[cameraId] = (val != null) ? val.replace("-", "_") : "";
			if (exposureCompensationEnabled) {
				exposureCompensations[cameraId] = p.getExposureCompensation() * p.getExposureCompensationStep();
			} else exposureCompensations[cameraId] = 0;
			val = p.getFocusMode();
			focusModes[cameraId] = (val != null) ? val.replace("-", "_") : "";
			val = p.getSceneMode();
			sceneModes[cameraId] = (val != null) ? val.replace("-", "_") : "";
			val = p.getColorEffect();
			colorEffects[cameraId] = (val != null) ? val.replace("-", "_") : "";
		}
	}
	
	public final Size loadPreviewSizePreference(Parameters parameters) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// "image_size_lo" is a "WxH" string written by savePreviewSizePreference. When it is
		// absent, the camera's current preview size is returned.
		previewSize = parseSize(prefs.getString("image_size_lo", null), parameters.getPreviewSize());
		previewWidth = previewSize.width;
		previewHeight = previewSize.height;
		
		return previewSize;
	}

	public final void savePreviewSizePreference(int w, int h) {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefs.putString("image_size_lo", w + "x" + h);
		// commit writes synchronously, so a following load sees the new size.
		prefs.commit();
	}
	
	public final void logPreviewSizePreference(Parameters parameters) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Size s = parseSize(prefs.getString("image_size_lo", null), parameters.getPreviewSize()); 
	}
	
	public final Size testPreviewSize(Camera camera, Size size) {
		Size current = size;
		
		try {
			Parameters parameters = camera.getParameters();
			current = parameters.getPreviewSize();
            
            boolean supported = false;
            		
            // Size.equals compares width and height, so a size counts as supported if any listed
            // entry has the same dimensions.
            for (Size sizex : parameters.getSupportedPreviewSizes()) {
                if (sizex.equals(size)) {
                	supported = true;
                }
            }
            
            // if size no longer supported use the current one
            size = supported ? size : current;
            previewWidth = size.width;
            previewHeight = size.height;
            if (supported)
            	return size;
            return current;
		} catch (Exception e) {
			Log.e("CAMERA_SIZE","testPreviewSizePreference error: " + e.getMessage() );
			previewWidth = current.width; previewHeight = current.height;
			return current;
		}
	}
	
	/**
	 * Steps run in a fixed order. Stored modes, picture size, JPEG quality, ISO and zoom go into
	 * p. Only then is p pushed to the camera, and the window brightness is set last. pictureSize
	 * must be non-null when cameraId is 0, which loadPreferences provides.
	 */
	public final void applyParameters(Camera camera, Parameters p) {
		if (!flashModes[cameraId].isEmpty()) {
			p.setFlashMode(flashModes[cameraId].replace("_", "-"));
		}
		
		if (!whiteBalances[cameraId].isEmpty()) {
			p.setWhiteBalance(whiteBalances[cameraId].replace("_", "-"));
		}
		
		if (exposureCompensationEnabled) {
			// Converts EV back to an index, with the cast truncating toward zero: 1.0 / 0.5 gives
			// 2, but 0.9 / 0.5 = 1.8 gives 1.
			p.setExposureCompensation((int)(exposureCompensations[cameraId] / p.getExposureCompensationStep()));
		}
		
		if (!focusModes[cameraId].isEmpty()) {
			p.setFocusMode(focusModes[cameraId].replace("_", "-"));
		}

		if (!sceneModes[cameraId].isEmpty()) {
			p.setSceneMode(sceneModes[cameraId].replace("_", "-"));
		}
		
		if (!colorEffects[cameraId].isEmpty()) {
			p.setColorEffect(colorEffects[cameraId].replace("_", "-"));
		}
		
        if (cameraId == 0) p.setPictureSize(pictureSize.width, pictureSize.height);
        p.setJpegQuality(jpegQuality);
        
        // Both a null field and the literal string "null" mean no ISO is applied; the stored
        // default "Auto" is passed through as is.
        if ((isoValue != null) &&(!isoValue.contentEquals("null"))) {
        	boolean isoSet;
        	// A device-specific key found by scanning the flattened parameters is tried first, and
        	// its failure falls through to the generic key below.
        	if (findIsoKey(p) != null) {
        		try {
        			p.set(findIsoKey(p), isoValue);
        			isoSet = true;
        		} catch (Exception e) {
        			Log.e("ISO", "ISO not officially supported (or badly accessed #1st instance)");
        			isoSet = false;
        		}
        	} else isoSet = false;
        	if (!isoSet) {
        		// fall back to the generic "iso" key
        		try {
        			p.set("iso", isoValue);
        		} catch (Exception e) {
        			Log.e("ISO", "ISO unsupported (or badly accessed #2st instance)");
        		}
        	}
		}
        
        if (p.isZoomSupported()) {
        	// The index set by setZoom is capped at this camera's own maximum.
        	p.setZoom(Math.min(zoom, p.getMaxZoom()));
        }

        CameraUtils.applyParameters(camera, p);
		
		// luminosity comes from loadPreferences in the range 1/101 to 1.0; without the override
		// the window returns to its default brightness.
		if (luminosityOverride) {
			windowController.setBrightness(luminosity);
		} else {
			windowController.resetBrightness();
		}
	}
	
	public final void savePreferences() {
		SharedPreferences prefs = context.getSharedPreferences("jcPreferencesFile", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		// clear() first means any key not written below disappears, including per-camera slots at
		// or beyond the current cameraCount.
		editor.clear();
		
		editor.putInt("camera_id", cameraId);
		// The key spelling "shoting_mode" must match the one read in loadPreferences.
		editor.putInt("shoting_mode", shootingMode);
		editor.putInt("lte_mode", lteMode);
		editor.putString( "last_taken_for_gallery", lastTakenFile );
		
		for (int i = 0; i < cameraCount; i++) {
			editor.putString("flash_mode" + i, flashModes[i]);
			editor.putString("wb_mode" + i, whiteBalances[i]);
			editor.putFloat("exposure_correction" + i, exposureCompensations[i]);
			editor.putString("focus_mode" + i, focusModes[i]);
			editor.putString("scene_mode" + i, sceneModes[i]);
			editor.putString("native_fx" + i, colorEffects[i]);
		}
		
		editor.putInt("bcs_b", imageAdjustments.brightness);
		editor.putInt("bcs_c", imageAdjustments.contrast);
		editor.putInt("bcs_s", imageAdjustments.saturation);
		
		editor.putInt("grid_type", gridType);
		editor.putInt("histogram_type", histogramType);
		editor.putInt("level_type", levelType);
		editor.putInt("info_type", infoType);
		
		editor.putInt("histogram_position_x", histogramX);
		editor.putInt("histogram_position_y", histogramY);
		
		editor.commit();
	}

	/**
	 * Everything sits in one try block, so an exception part way through leaves the fields read
	 * before it updated and the rest unchanged. It is only logged, never rethrown.
	 */
	public final void loadPreferences(Camera camera)
	{
		try
		{
			SharedPreferences sp;
			sp = PreferenceManager.getDefaultSharedPreferences(context);
			Parameters parameters = camera.getParameters();
			// parseSize writes the stored size into the Size object passed as default and returns
			// that same object, rather than building a new one.
			pictureSize = parseSize(sp.getString("image_size_hi", null), parameters.getPictureSize());
			previewSize = parseSize(sp.getString("image_size_lo", null), parameters.getPreviewSize());
			aspectRatio = sp.getString("image_aspect_ratio", "Off");
			// A non-numeric quality string becomes -1 through parseIntOrDefault.
			jpegQuality = parseIntOrDefault(sp.getString("image_quality", "100"));
			isoValue = sp.getString("image_iso", "Auto");
			luminosityOverride = sp.getBoolean("display_override_luminosity", true);
			// Maps a 0..100 slider level to a brightness fraction: 100 gives 101/101 = 1.0, and 0
			// gives 1/101, so it never reaches zero.
			luminosity = (((float)(sp.getInt("display_luminosity_level", 100)) + 1.0f) / 101.0f);
			lteDimmerEnabled = sp.getBoolean("display_dimmer_lte_luminosity", true);
			// Default level 10 gives 11/101, about 0.109.
			lteLuminosity = (((float)(sp.getInt("display_lte_luminosity_level", 10)) + 1.0f) / 101.0f);
			// The preference is in seconds; 1 becomes 1000 ms.
			lastPhotoDisplayMillis = sp.getInt("display_last_photo_time", 1) * 1000;
			bracketingDelay = sp.getInt("pref_bracketing_delay", 250);
			soundsEnabled = sp.getBoolean("pref_sounds_allow", true);
			focusSoundEnabled = sp.getBoolean("pref_sounds_focus", false);
			selfTimerTickSound = sp.getBoolean("self_timer_tick_sound", true);
			selfTimerShowCounter = sp.getBoolean("self_timer_show_counter", true);
			postProcessingControls = sp.getBoolean("post_processing_controls", true);
			afterShotAction = sp.getString("pref_after_shot", "ask");
			afterSaveEnabled = sp.getBoolean("pref_after_save", true);
			savingProgressDialog = sp.getBoolean("saving_progress_dialog", false);
			saveThreadPriority = sp.getInt("save_thread_priority", 2);
			bcsPreviewThreadPriority = sp.getInt("bcs_preview_thread_priority", 2);
			toastFilename = sp.getBoolean("toast_filename", true);
			imageLocation = sp.getString("file_location_img", defaultImageLocation);
			videoLocation = sp.getString("file_location_vid", defaultVideoLocation);
			storeExif = sp.getBoolean("store_exif", true);
			storeExifLocation = sp.getBoolean("store_exif_location", true);
			storeExifLocationGps = sp.getBoolean("store_exif_location_gps", false);
			storeExifExtra = sp.getBoolean("store_exif_extra", true);
	        hwNeon = sp.getBoolean("hw_neon", true);
	        hwOpenGl = sp.getBoolean("hw_opengl", true);
	        hwAccelerometer = sp.getBoolean("hw_accelerometer", true);
			
			// From here on, values come from the private store written by savePreferences, not
			// from the settings screen.
			sp = context.getSharedPreferences("jcPreferencesFile", Context.MODE_PRIVATE);
			shootingMode = sp.getInt("shoting_mode", 0);
			lteMode = sp.getInt("lte_mode", 0);
			lastTakenFile = sp.getString( "last_taken_for_gallery", "" );
			
			for (int i = 0; i < cameraCount; i++) {
				// Missing keys load as "", which applyParameters treats as "leave the driver's
				// value".
				flashModes[i] = sp.getString("flash_mode" + i, "");
				whiteBalances[i] = sp.getString("wb_mode" + i, "");
				exposureCompensations[i] = sp.getFloat("exposure_correction" + i, 0.0f);
				focusModes[i] = sp.getString("focus_mode" + i, "");
				sceneModes[i] = sp.getString("scene_mode" + i, "");
				colorEffects[i] = sp.getString("native_fx" + i, "");
			}
			
			imageAdjustments.brightness = sp.getInt("bcs_b", 256);
			imageAdjustments.contrast = sp.getInt("bcs_c", 1000);
			imageAdjustments.saturation = sp.getInt("bcs_s", 1000);
			// Pushes the loaded values into the seek bars so the on-screen controls match the
			// adjustment state.
			brightnessBar.setProgress(imageAdjustments.brightness);
	        contrastBar.setProgress(imageAdjustments.contrast);
	        saturationBar.setProgress(imageAdjustments.saturation);
			
			gridType = sp.getInt("grid_type", 2);
			histogramType = sp.getInt("histogram_type", 1);
			levelType = sp.getInt("level_type", 0);
			infoType = sp.getInt("info_type", 0);
			histogramX = sp.getInt("histogram_position_x", 20);
			histogramY = sp.getInt("histogram_position_y", 180);					
		}
		catch (Exception e) {
			Log.e( "preferences", e.toString() );
		}
	}
	
	/**
	 * maxArea shrinks with every hit, so this ends on the smallest-area size below width*height. For
	 * a 640x480 reference (307200), with 320x240 (76800) and 176x144 (25344) available, it picks
	 * 176x144. It returns false, and changes nothing, when no size is smaller.
	 */
	public final boolean setPreviewSizeFromList(Camera camera, int width, int height) {
		int maxArea = width * height;
		Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Size best = sizes.get(0);
		
		boolean found=false;
		for (Camera.Size s : sizes) {
			int area = s.width * s.height;
			if (area < maxArea) {
				found = true;
				maxArea = area;
				best = s;
			}
		}
		
		if (found) {
			parameters.setPreviewSize( best.width, best.height );
			previewWidth = best.width; previewHeight = best.height;
			CameraUtils.applyParameters(camera, parameters);
		}
		
		return found;
	}
	
	/**
	 * Picks the largest area strictly below width*height. For a 640x480 reference with 320x240 and
	 * 176x144 available it picks 320x240, while a size equal to the reference never qualifies. It
	 * returns false and changes nothing when no size is smaller.
	 */
	public final boolean setLargestPreviewSizeBelow(Camera camera, int width, int height) {
		int maxArea = width * height;
		int bestArea = 0, area = 0;
		Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		// best starts at the first entry, but it is applied only if the loop recorded a positive
		// area.
		Size best = sizes.get(0);
		
		for (Camera.Size s : sizes) {
			area = s.width * s.height;
			if ((area < maxArea) && (area > bestArea)) {
				bestArea = area;
				best = s;
			}
		}

		if (bestArea > 0) {
			parameters.setPreviewSize( best.width, best.height );
			previewWidth = best.width; previewHeight = best.height;
			CameraUtils.applyParameters(camera, parameters);
		}
		
		return bestArea > 0;
	}

	/**
	 * The separator is tried in order 'x', 'X', '-', '_', so "1280x720" gives 1280 by 720. A
	 * string with no separator returns the default untouched. A string splitting into fewer than
	 * two parts, such as "640x", also leaves it untouched.
	 */
	private static Size parseSize(final String sizeString, final Size defaultSize)
	{
		String[] sizeVars = null;
		
		if (sizeString == null) return defaultSize;
		
		if (sizeString.contains("x")) sizeVars = sizeString.split("x");
		else if (sizeString.contains("X")) sizeVars = sizeString.split("X");
		else if (sizeString.contains("-")) sizeVars = sizeString.split("-");
		else if (sizeString.contains("_")) sizeVars = sizeString.split("_");
		else return defaultSize;
		
		if (sizeVars.length >= 2) {
			// A non-numeric part becomes -1 here instead of failing.
			defaultSize.width = parseIntOrDefault(sizeVars[0]);
			defaultSize.height = parseIntOrDefault(sizeVars[1]);
		}
		
		return defaultSize;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well, so null input also yields
	 * -1.
	 */
	private static int parseIntOrDefault(final String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Reads only the camera id from the private store. The id chosen selects which per-camera slot
	 * readParameters and applyParameters use, and which type detectCameraType reports.
	 */
	public final void loadCameraId() {
		try {
			SharedPreferences sp = context.getSharedPreferences("jcPreferencesFile", Context.MODE_PRIVATE);
			cameraId = sp.getInt("camera_id", 0);
		} catch (Exception e) {
			 Log.e( "preferences", e.toString() );
		}
	}
	
	public final void setLastTaken(String fileName) {
		lastTakenFile = fileName;
	}
	
	public final void setHistogramPosition(int x, int y) {
		histogramX = x;
		histogramY = y;
	}
	
	public final void setZoom(int zoom) {
		this.zoom = zoom;
	}
}
