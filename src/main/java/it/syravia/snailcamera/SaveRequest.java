package it.syravia.snailcamera;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One image for SaveImageTask: a bitmap or JPEG bytes, with what PhotoSaver needs to store it.
 * SaveImageTask writes the result message and the thumbnail source back into it.
 */
final class SaveRequest
{
	Bitmap bitmap;
	byte[] jpegData;
	/**
	 * The Context, passed as PhotoSaver's first argument.
	 */
	Context context;
	/**
	 * The file tag, passed as PhotoSaver's third argument.
	 */
	String fileTag;
	int format;
	int quality;
	ExifWriter exifWriter;
	String resultText;
	Bitmap thumbnailSource;

	/**
	 * The writer is copied, so a later shot does not change the tags of this pending save.
	 */
	SaveRequest(Context context, byte[] jpeg, Bitmap bitmap, String tag, int format, int quality, ExifWriter exifWriter) {
		this.context = context;
		this.jpegData = jpeg;
		this.bitmap = bitmap;
		this.fileTag = tag;
		this.format = format;
		this.quality = quality;
		this.exifWriter = new ExifWriter(exifWriter);
	}
}
