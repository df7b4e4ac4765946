package it.syravia.snailcamera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Test-only camera shadow: takePicture hands the callbacks a real 640x480 JPEG (Robolectric's own
 * shadow hands an empty array). Everything else is Robolectric's camera shadow.
 */
@Implements(Camera.class)
public class JpegCameraShadow extends ShadowCamera {
	@RealObject private Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		if (shutter != null) shutter.onShutter();
		if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
