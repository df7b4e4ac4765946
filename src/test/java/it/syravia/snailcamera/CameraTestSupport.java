package it.syravia.snailcamera;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helpers: gives Robolectric's camera shadow one or two cameras with the usual parameter
 * lists, and runs the launcher activity as Android would, surface callbacks included.
 */
final class CameraTestSupport {
	static final int WIDTH = 640, HEIGHT = 480;

	private CameraTestSupport() {}

	/** Adds cameras 0 (back) and, when asked, 1 (front) with flash, WB, scene, effect, focus and zoom lists. */
	static void addCameras(int count) {
		resetStatics();
		for (int id = 0; id < count; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			ShadowCamera.addCameraInfo(id, info);
			Camera camera = Camera.open(id);
			Camera.Parameters p = camera.getParameters();
			p.set("flash-mode-values", "off,auto,on,red-eye,torch");
			p.set("flash-mode", "off");
			p.set("whitebalance-values", "auto,daylight,cloudy-daylight,incandescent");
			p.set("whitebalance", "auto");
			p.set("scene-mode-values", "auto,night,sports");
			p.set("scene-mode", "auto");
			p.set("effect-values", "none,mono,sepia");
			p.set("effect", "none");
			p.set("focus-mode-values", "auto,macro,infinity");
			p.set("focus-mode", "auto");
			p.set("zoom-supported", "true");
			p.set("max-zoom", "3");
			p.set("zoom-ratios", "100,150,200,300");
			p.set("zoom", "0");
			p.set("jpeg-quality", "90");
			p.set("focal-length", "4.0");
			p.set("picture-size", "640x480");
			camera.setParameters(p);
			camera.release();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Sets one parameter of camera id, as a device would report it when the app opens it. */
	static void editCamera(int id, String key, String value) {
		Camera camera = Camera.open(id);
		Camera.Parameters p = camera.getParameters();
		p.set(key, value);
		camera.setParameters(p);
		camera.release();
	}

	/** The app keeps its capture state in statics, which outlive one test in the same sandbox. */
	static void resetStatics() {
		StateFlags.flags = 0;
		StateFlags.active = false;
		EnhancedCameraPreviewActivity.readyFlag = true;
		EnhancedCameraPreviewActivity.bracketCounter = 0;
		EnhancedCameraPreviewActivity.thumbnailBitmap = null;
		SensorNoiseReducer.resetFrameCounter();
		SensorNoiseReducer.setNoiseReductionEnabled(0);
	}

	/** Runs create, start, resume and the preview surface's created and changed callbacks. */
	static ActivityController<EnhancedCameraPreviewActivity> launch() {
		ActivityController<EnhancedCameraPreviewActivity> controller =
				Robolectric.buildActivity(EnhancedCameraPreviewActivity.class).create().start().resume().visible();
		EnhancedCameraPreviewActivity activity = controller.get();
		activity.surfaceCallback.surfaceCreated(activity.surfaceHolder);
		activity.surfaceCallback.surfaceChanged(activity.surfaceHolder, 0, WIDTH, HEIGHT);
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An NV21 frame of the preview size: every luma byte y, every chroma byte 128 (grey). */
	static byte[] greyFrame(int y) {
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		java.util.Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) y);
		java.util.Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
		return frame;
	}

	/** Mode disc, then the mode's cell in the mode grid. */
	static void pickMode(EnhancedCameraPreviewActivity activity, int mode) {
		assertTrue(activity.findViewById(R.id.discleft).performClick());
		GridView grid = (GridView) activity.findViewById(R.id.effects_grid);
		grid.performItemClick(grid.getAdapter().getView(mode, null, grid), mode, mode);
		idle();
		assertEquals(mode, activity.settings.shootingMode);
	}

	/** Bounded wait for the save task to record a last photo ending in suffix; returns its path. */
	static String awaitSaved(EnhancedCameraPreviewActivity activity, String suffix) throws InterruptedException {
		for (int i = 0; i < 500 && !activity.settings.lastTakenFile.endsWith(suffix); i++) {
			Thread.sleep(20);
			idle();
		}
		String path = activity.settings.lastTakenFile;
		assertTrue(path, path.endsWith(suffix) && new File(path).isFile());
		return path;
	}

	/** Hands one preview frame to the camera's current preview callback. */
	static void feedFrame(EnhancedCameraPreviewActivity activity, byte[] frame) {
		shadowOf(activity.camera).invokePreviewCallback(frame);
		idle();
	}
}
