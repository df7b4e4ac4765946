package it.syravia.snailcamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with Robolectric's camera shadow standing in for two cameras:
 * `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`. It prints the status
 * line and the shooting mode, and writes a PNG of the screen to target/snailcamera-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		CameraTestSupport.addCameras(2);
		// A flash and a white balance away from their defaults, so the indicator strip shows.
		Camera camera = Camera.open(0);
		Camera.Parameters parameters = camera.getParameters();
		parameters.set("flash-mode", "auto");
		parameters.set("whitebalance", "daylight");
		camera.setParameters(parameters);
		camera.release();

		EnhancedCameraPreviewActivity activity = CameraTestSupport.launch().get();
		for (int i = 0; i < 3; i++) {
			CameraTestSupport.feedFrame(activity, CameraTestSupport.greyFrame(60 + 40 * i));
		}
		System.out.println("Status line: " + activity.statusText.getText());
		System.out.println("Shooting mode: " + activity.settings.shootingMode + " ("
				+ CameraPreferences.shootingModes[activity.settings.shootingMode] + ")");

		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File png = new File("target/snailcamera-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png);
	}
}
