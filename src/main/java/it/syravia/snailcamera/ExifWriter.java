/*
 * Writes EXIF tags into an image file that already exists on disk. Values come from several
 * places: the camera parameters shared through setCameraParameters, per-shot values set on the
 * public fields, the author, model and label from ShotSettings, and the shared LocationTracker.
 * writeExif always writes Orientation and DateTime. The CameraPreferences flags storeExif,
 * storeExifExtra and storeExifLocation decide which other groups are written. Before each shot,
 * callers call reset or use the copy constructor, then set the fields, then call writeExif.
 */
package it.syravia.snailcamera;

import android.hardware.Camera;
import android.media.ExifInterface;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ExifWriter {
    /**
     * This is shared by every instance. Until setCameraParameters gives it a value, writeExif
     * skips the camera-derived tags (focal length, flash, white balance, exposure compensation,
     * scene and color effect).
     */
    private static Camera.Parameters cameraParameters = null;
    public String appLabel;
    public String model;
    public String author;
    private String filePath;
    private ExifInterface exif;
    private CameraPreferences settings;
    private int orientation;
    /**
     * An empty value means no ExposureTime tag is written. writeExif calls isEmpty on this field,
     * so it must stay non-null; reset sets it back to empty.
     */
    public String exposureTime = "";
    public int shootCount = 0;
    /**
     * Written as thousandths in DigitalZoomRatio: 1.0 becomes "1000/1000".
     */
    public float zoomFactor = 1.0F;
    public String iso;
    public int exposureIndex;
    public int sceneIndex;
    public int colorIndex;
    /**
     * writeExif overwrites these three fields with the tracker's text when it writes location
     * tags. In every other case they keep the copied or reset values.
     */
    public String latitude = "";
    public String longitude = "";
    public String altitude = "";
    /**
     * This is static, so the tracker passed to the most recent constructor serves all instances,
     * including copies.
     */
    private static LocationTracker locationTracker;
    private static Date shotDate;

    /**
     * author, deviceModel and appLabel become the author, the model and the make. The tracker replaces the
     * shared one for all instances.
     */
    public ExifWriter(ShotSettings shotSettings, LocationTracker tracker, CameraPreferences prefs) {
        author = shotSettings.author;
        model = shotSettings.deviceModel;
        appLabel = shotSettings.appLabel;
        settings = prefs;
        locationTracker = tracker;
    }

    /**
     * Copies the settings and per-shot values. It does not copy the file path or the
     * ExifInterface, because writeExif sets both on each call. The location tracker stays the
     * shared static one.
     */
    public ExifWriter(ExifWriter other) {
        author = other.author;
        model = other.model;
        appLabel = other.appLabel;
        settings = other.settings;
        orientation = other.orientation;
        exposureTime = other.exposureTime;
        shootCount = other.shootCount;
        zoomFactor = other.zoomFactor;
        iso = other.iso;
        exposureIndex = other.exposureIndex;
        sceneIndex = other.sceneIndex;
        colorIndex = other.colorIndex;
        latitude = other.latitude;
        longitude = other.longitude;
        altitude = other.altitude;
    }

    public static void setCameraParameters(Camera.Parameters params) {
        cameraParameters = params;
    }

    /**
     * Clears only the per-shot values. The author, model, app label and settings stay the same.
     * Note that iso becomes empty here, not null.
     */
    public final void reset() {
        orientation = 0;
        exposureTime = "";
        shootCount = 0;
        zoomFactor = 1.0F;
        iso = "";
        exposureIndex = 0;
        sceneIndex = 0;
        colorIndex = 0;
        latitude = "";
        longitude = "";
        altitude = "";
    }

    public final void setOrientation(int value) {
        orientation = value;
    }

    /**
     * Opens the file, sets the tags in memory, and writes them back with saveAttributes at the
     * end. If any step fails, the exception is caught and logged, so the caller gets no signal.
     */
    public final void writeExif(String fileName, Date shotDateTime) {
        shotDate = shotDateTime;
        filePath = fileName;
        try {
            // ExifInterface reads the existing file at this path. If the file cannot be read, the
            // exception goes straight to the catch block and nothing is written.
            exif = new ExifInterface(filePath);
            // Orientation is stored as the decimal text of the int passed to setOrientation, for
            // example "90".
            exif.setAttribute("Orientation", new StringBuilder().append(orientation).toString());
            String json = "orientation:" + orientation;
            // EXIF's own form, year:month:day with colons and 24-hour time, in Latin digits.
            exif.setAttribute("DateTime", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(shotDate));

            String str3 = "datetime:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(shotDate);
            // With storeExif off, only Orientation and DateTime reach the file. The extra and
            // location groups below are checked only inside this block.
            if (settings.storeExif) {
                if (cameraParameters != null) {
                    // Stored as a rational with two decimals: 4.2 mm gives "420/100", and
                    // further digits are truncated.
                    exif.setAttribute("FocalLength", (int) (100.0F * cameraParameters.getFocalLength()) + "/100");
                    str3 = "focallength:" + (int) (100.0F * cameraParameters.getFocalLength()) + "/100mm - " + String.format(Locale.US, "%.2f", Float.valueOf(cameraParameters.getFocalLength()));
                    String flashModeValue = cameraParameters.getFlashMode();
                    // A mode the camera does not report (null) is written as an empty string. The
                    // same holds for white balance, scene and color effect below.
                    if (flashModeValue == null) flashModeValue = "";
                    exif.setAttribute("Flash", flashModeValue);
                    str3 = "getFlashMode:" + flashModeValue;
                    String wbModeValue = cameraParameters.getWhiteBalance();
                    if (wbModeValue == null) wbModeValue = "";
                    exif.setAttribute("WhiteBalance", wbModeValue);
                    str3 = "getWhiteBalance:" + wbModeValue;
                }
                // Extras are written only when storeExif is also on.
                if (settings.storeExifExtra) {
                    if (cameraParameters != null) {
                        // The compensation is the index times the step: index 2 with step 0.5
                        // gives "1.0ev".
                        float exposureValue = cameraParameters.getExposureCompensation() * cameraParameters.getExposureCompensationStep();
                        exif.setAttribute("ExposureCompensation", exposureValue + "ev");
                        str3 = "ExposureCompensation:" + exposureValue + "ev";
                        String sceneModeValue = cameraParameters.getSceneMode();
                        if (sceneModeValue == null) sceneModeValue = "";
                        exif.setAttribute("SceneType", sceneModeValue);
                        str3 = "getSceneMode:" + sceneModeValue;
                        String colorEffectValue = cameraParameters.getColorEffect();
                        if (colorEffectValue == null) colorEffectValue = "";
                        exif.setAttribute("JPEGProc", colorEffectValue);
                        str3 = "getColorEffect:" + colorEffectValue;
                    }
                    // A null or empty ISO leaves out the ISO tag.
                    if ((iso != null) && (!iso.isEmpty())) {
                        exif.setAttribute("ISO", iso);
                    }
                    str3 = "iso:" + iso;
                    exif.setAttribute("OriginalFilename", filePath);
                    str3 = "filename:" + filePath;
                    exif.setAttribute("Make", appLabel);
                    exif.setAttribute("Copyright", author);
                    exif.setAttribute("Artist", author);
                    str3 = "author:" + author;
                    exif.setAttribute("Model", model);
                    str3 = "device:" + model;
                    exif.setAttribute("Software", appLabel);
                    str3 = "software:" + appLabel;
                    if ( !exposureTime.isEmpty()) {
                        exif.setAttribute("ExposureTime", exposureTime);
                    }
                    str3 = "lte_exposition_time:" + exposureTime;
                    // The Shoots tag is written only for a non-zero count: 3 gives "3frames".
                    if (shootCount != 0)
                        exif.setAttribute("Shoots", shootCount + "frames");
                    str3 = "shoot_number:" + shootCount + "frames";
                    // The zoom factor is truncated to thousandths: 2.5 gives "2500/1000", and
                    // 1.2345 gives "1234/1000".
                    exif.setAttribute("DigitalZoomRatio", (int) (1000.0F * zoomFactor) + "/1000");
                    str3 = "ZoomFactor:" + zoomFactor + "x";
                }
                // Location tags need a current fix and storeExifLocation. They sit inside
                // storeExif but do not depend on storeExifExtra.
                if (locationTracker.hasFix())
                    if (settings.storeExifLocation) {
                        latitude = locationTracker.latitudeText();
                        longitude = locationTracker.longitudeText();
                        altitude = locationTracker.altitudeText();
                        exif.setAttribute("GPSLatitude", latitude);
                        // Each reference tag comes from the sign of the coordinate, because the
                        // DMS text from the tracker is unsigned.
                        exif.setAttribute("GPSLatitudeRef", locationTracker.latitudeRef());
                        String latitudeDegrees = "getLatitude:" + latitude + locationTracker.latitudeRef();
                        exif.setAttribute("GPSLongitude", longitude);
                        exif.setAttribute("GPSLongitudeRef", locationTracker.longitudeRef());
                        String longitudeDegrees = "getLongitude:" + longitude + locationTracker.longitudeRef();
                        exif.setAttribute("GPSAltitude", altitude);
                        String altitudeMeters = "getAltitude:" + altitude;
                        str3 = "Date-Time-Process:" + locationTracker.dateText() + "-" + locationTracker.timeText() + "-" + locationTracker.providerText();
                    }
            }
            exif.toString();
            // Tags set above stay in memory only until this call writes them into the file. If an
            // exception comes first, the file's existing EXIF is left as it was.
            exif.saveAttributes();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("EXIF", "error!? " + ex.toString());
        }
    }
}
