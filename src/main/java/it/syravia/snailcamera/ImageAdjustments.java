package it.syravia.snailcamera;

/**
 * Brightness, contrast and saturation: the raw slider values that CameraPreferences saves, and the
 * factors the seek listeners derive from them for ImageLab.convertYuvToRgb.
 */
public final class ImageAdjustments
{
	/**
	 * Raw slider values: brightness 0..511 (neutral 256), contrast and saturation 0..1999 (neutral
	 * 1000).
	 */
	public int brightness = 256, contrast = 1000, saturation = 1000;

	/**
	 * Derived values; 0, 0, 1, 1 are neutral. brightnessShift is the offset corrected so contrast
	 * pivots around 127.
	 */
	public float brightnessOffset = 0F, brightnessShift = 0F, contrastFactor = 1F, saturationFactor = 1F;

	ImageAdjustments(CameraPreferences settings) {
	}
}
