package it.syravia.snailcamera;

/**
 * The app's label, the device model, the author and the package name, as written into EXIF and
 * used for resource lookups.
 */
public final class ShotSettings {

	public String appLabel, deviceModel;
	public String author, packageName;
	
}
