/*
 * Robolectric tests that drive the camera preview activity only through its own views, menu items
 * and synthetic touches, then check camera parameters, view visibility, drawable resources and
 * what the overlay draws. Each test first calls addCameras, which resets the app's statics and
 * stores parameter lists in Robolectric's camera shadow, and then launches the activity.
 * CopyingCameraShadow makes getParameters hand out a copy, so a value read back from the camera
 * proves the app called setParameters; its busyOnce field makes one open fail. Touch helpers send
 * each event to the overlay first and to the activity's onTouchEvent when unconsumed, and the
 * Drawn canvas records lines, circles, paths and text.
 */
package it.syravia.snailcamera;

import static it.syravia.snailcamera.CameraTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Tools dialog (flash, white balance, focus, scene, effect, exposure), display dialog (histogram,
 * grid, level), noise reduction, mode panel, touch focus, pinch zoom and camera switch, driven
 * through the app's own views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraControlJobsTest.CopyingCameraShadow.class)
public class CameraControlJobsTest {

	/**
	 * Each tools row is checked the same way. The grid must list every offered value with a string
	 * and a top drawable named prefix plus value. A pick must write the value under the camera
	 * key. The tool button and the matching indicator on the main screen must then both show the
	 * picked drawable.
	 */
	@Test
	public void toolsDialogPicksSetCameraIconsAndIndicators() {
		addCameras(1);
		var a = launch().get();
		a.findViewById(R.id.settings).performClick();
		// The grid is looked up once and reused, because each tool button swaps the adapter of
		// this same grid, as the later assertSame shows.
		GridView grid = a.toolsDialog.findViewById(R.id.camtool_grid);
		// button, values the camera offers, pick, camera key, resource prefix, indicator, adapter
		Object[][] tools = {
				{R.id.flash, "off,auto,on,red-eye,torch", 3, "flash-mode", "flash_", R.id.focus_state, a.flashModeAdapter},
				{R.id.whitebalance, "auto,daylight,cloudy-daylight,incandescent", 2, "whitebalance", "wb_", R.id.recording_state, a.whiteBalanceAdapter},
				{R.id.focus, "auto,macro,infinity", 1, "focus-mode", "focus_", R.id.zoom_state, a.focusModeAdapter},
				{R.id.scene, "auto,night,sports", 1, "scene-mode", "scene_", R.id.wait_state, a.sceneModeAdapter},
				{R.id.effect, "none,mono,sepia", 2, "effect", "fx_", R.id.capture_state, a.colorEffectAdapter}};
		for (Object[] t : tools) {
			TextView button = a.toolsDialog.findViewById((int) t[0]);
			button.performClick();
			String[] values = ((String) t[1]).split(",");
			assertEquals(values.length, grid.getAdapter().getCount());
			for (int i = 0; i < values.length; i++) {
				TextView item = (TextView) grid.getAdapter().getView(i, null, grid);
				// Android resource names cannot hold '-', so for example "cloudy-daylight" with
				// prefix "wb_" is looked up as wb_cloudy_daylight.
				String name = t[4] + values[i].replace('-', '_');
				assertEquals(a.getString(res(a, name, "string")), item.getText().toString());
				assertEquals(res(a, name, "drawable"), topIcon(item));
			}
			int pick = (int) t[2];
			// The view, the position and the id passed are all the picked index, as the item click
			// listener would get them from a real tap.
			grid.performItemClick(grid.getAdapter().getView(pick, null, grid), pick, pick);
			int icon = res(a, t[4] + values[pick].replace('-', '_'), "drawable");
			// The shadow returns a copy of the stored parameters, so this value only matches if
			// the app passed its change to setParameters.
			assertEquals(values[pick], a.camera.getParameters().get((String) t[3]));
			assertEquals(icon, topIcon(button));
			ImageView indicator = a.findViewById((int) t[5]);
			assertEquals(View.VISIBLE, indicator.getVisibility());
			assertEquals(icon, shadowOf(indicator.getDrawable()).getCreatedFromResId());
		}

		// Exposure: the camera offers -6..6 steps of 0.5 EV, so the slider runs 0..12 around 6.
		a.toolsDialog.findViewById(R.id.exposure).performClick();
		assertEquals(View.VISIBLE, a.toolsDialog.findViewById(R.id.expoicon).getVisibility());
		SeekBar slider = a.toolsDialog.findViewById(R.id.exposureslider);
		TextView label = a.toolsDialog.findViewById(R.id.dialog_label), ev = a.findViewById(R.id.exposure_state);
		assertEquals(12, slider.getMax());
		// Progress 8 is 8 - 6 = 2 steps above the centre, so the compensation is 2, and at 0.5 EV
		// per step the label reads +1.0ev.
		slider.setProgress(8);
		assertEquals(2, a.camera.getParameters().getExposureCompensation());
		assertEquals("+1.0ev", label.getText().toString());
		// The ternary turns a hidden indicator into a failure reading "hidden" instead of
		// comparing text left on a hidden view.
		assertEquals("+1.0ev", ev.getVisibility() == View.VISIBLE ? ev.getText().toString() : "hidden");
		// Reset returns the compensation to 0, and at zero the main-screen EV indicator is GONE
		// instead of showing +0.0ev.
		a.toolsDialog.findViewById(R.id.dialog_reset_button).performClick();
		assertEquals(0, a.camera.getParameters().getExposureCompensation());
		assertEquals("+0.0ev", label.getText().toString());
		assertEquals(View.GONE, ev.getVisibility());

		// A tap on an indicator opens the tools dialog on the matching control.
		for (Object[] t : tools) {
			// Cancelling first means the isShowing check below comes from the indicator tap, not
			// from the dialog left open by the previous pass.
			a.toolsDialog.cancel();
			a.findViewById((int) t[5]).performClick();
			assertTrue(a.toolsDialog.isShowing());
			// assertSame proves the grid holds that control's own adapter instance, not just an
			// adapter with the same items.
			assertSame(t[6], grid.getAdapter());
			assertEquals(View.VISIBLE, a.toolsDialog.findViewById(R.id.parameterspanel).getVisibility());
		}
		// Progress 4 is two steps below centre. The EV indicator tap below must open the exposure
		// panel, with the parameter grid hidden and the slider still at 4.
		slider.setProgress(4);
		a.toolsDialog.cancel();
		ev.performClick();
		assertTrue(a.toolsDialog.isShowing());
		assertEquals(View.VISIBLE, a.toolsDialog.findViewById(R.id.expoicon).getVisibility());
		assertEquals(View.GONE, a.toolsDialog.findViewById(R.id.parameterspanel).getVisibility());
		assertEquals(4, slider.getProgress());
	}

	@Test
	public void toolsDialogOffersOnlyWhatTheCameraSupports() {
		addCameras(1);
		// The camera offers a value the app does not list and uses its own order. The dialog must
		// therefore show only auto and fluorescent, auto first.
		editCamera(0, "whitebalance-values", "fluorescent,underwater,auto");
		// The only scene offered is one the app does not know, and no effects are offered, so both
		// buttons must be GONE.
		editCamera(0, "scene-mode-values", "underwater");
		editCamera(0, "effect-values", "");
		// Min and max compensation both 0 mean no exposure range, so the exposure button must be
		// GONE.
		editCamera(0, "max-exposure-compensation", "0");
		editCamera(0, "min-exposure-compensation", "0");
		var a = launch().get();
		// Menu item 0 is expected to open the tools dialog, since the asserts that follow read its
		// views.
		shadowOf(a).clickMenuItem(0);
		assertEquals(View.VISIBLE, a.toolsDialog.findViewById(R.id.flash).getVisibility());
		assertEquals(View.VISIBLE, a.toolsDialog.findViewById(R.id.focus).getVisibility());
		for (int gone : new int[] {R.id.scene, R.id.effect, R.id.exposure}) {
			assertEquals(View.GONE, a.toolsDialog.findViewById(gone).getVisibility());
		}
		// Only the names the app knows are offered, in the app's order.
		a.toolsDialog.findViewById(R.id.whitebalance).performClick();
		var adapter = ((GridView) a.toolsDialog.findViewById(R.id.camtool_grid)).getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("auto", adapter.getItem(0));
		assertEquals("fluorescent", adapter.getItem(1));
	}

	@Test
	public void displayDialogSwitchesHistogramGridAndLevel() {
		addCameras(1);
		// The accelerometer is registered before launch, because the level check below expects the
		// activity to receive events from it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		var sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
		sensors.addSensor(accelerometer);
		var a = launch().get();
		// Menu item 2 is expected to open the display dialog (settingsDialog).
		shadowOf(a).clickMenuItem(2);

		// Histogram: on by default, then off, then on again.
		TextView histogram = a.settingsDialog.findViewById(R.id.histogram);
		// Every luma byte is 100, so all WIDTH * HEIGHT = 307200 pixels fall into bin 100.
		feedFrame(a, greyFrame(100));
		assertEquals(WIDTH * HEIGHT, a.histogramView.bins[100]);
		histogram.performClick();
		assertEquals(a.getString(R.string.histogram_off), histogram.getText().toString());
		assertEquals(View.INVISIBLE, a.histogramView.getVisibility());
		// While the histogram is hidden, a new frame must not update the bins, so bin 50 stays 0.
		feedFrame(a, greyFrame(50));
		assertEquals(0, a.histogramView.bins[50]);
		histogram.performClick();
		assertEquals(View.VISIBLE, a.histogramView.getVisibility());
		// Bin 100 from the earlier frame is now 0, which shows the bins are rebuilt from each
		// frame rather than added to.
		feedFrame(a, greyFrame(50));
		assertEquals(WIDTH * HEIGHT, a.histogramView.bins[50]);
		assertEquals(0, a.histogramView.bins[100]);

		// Grid: golden by default, then diagonal, off, thirds, golden.
		TextView grid = a.settingsDialog.findViewById(R.id.grid);
		String[] names = {"grid_diagonal", "grid_off", "grid_thirds", "grid_golden"};
		// The mode number expected after each tap: diagonal 3, off 0, thirds 1, golden 2. Mode 0
		// is the only one that draws no path.
		int[] modes = {3, 0, 1, 2};
		for (int i = 0; i < 4; i++) {
			grid.performClick();
			assertEquals(a.getString(res(a, names[i], "string")), grid.getText().toString());
			assertEquals(modes[i], a.transparentView.mode);
			assertEquals(modes[i] == 0 ? 0 : 1, draw(a.transparentView).paths);
		}

		// Level: the crosshair's moving circle follows the accelerometer.
		TextView level = a.settingsDialog.findViewById(R.id.level);
		level.performClick();
		assertEquals(a.getString(R.string.level), level.getText().toString());
		assertTrue(a.transparentView.isCrosshairVisible());
		// The expected x of the moving circle is the view centre plus 3/16 of the height,
		// truncated to int. For example, a height of 480 puts it 90 px right of centre.
		float tilted = a.transparentView.getWidth() / 2 + (int) (3 * a.transparentView.getHeight() / 16f);
		assertFalse(draw(a.transparentView).circleXs.contains(tilted));
		// Full gravity along negative y must shift the circle to that tilted position on the next
		// draw.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0f, -SensorManager.GRAVITY_EARTH, 0f}).build());
		assertTrue(draw(a.transparentView).circleXs.contains(tilted));
		level.performClick();
		assertFalse(a.transparentView.isCrosshairVisible());
		// With the level off, the overlay draws no circles at all.
		assertTrue(draw(a.transparentView).circleXs.isEmpty());
	}

	@Test
	public void noiseReductionOptionReachesSensorNoiseReducer() {
		addCameras(1);
		var a = launch().get();
		a.findViewById(R.id.camtool).performClick();
		TextView noise = a.extraToolsDialog.findViewById(R.id.sec_noise);
		assertEquals(View.GONE, noise.getVisibility()); // only modes 2 and 3 offer it
		a.extraToolsDialog.cancel();
		// Mode 2 is set directly, and menu item 1 is expected to reopen the extra tools dialog so
		// the option's visibility is read again.
		a.setShootingMode(2);
		shadowOf(a).clickMenuItem(1);
		assertEquals(View.VISIBLE, noise.getVisibility());
		noise.performClick();
		assertEquals(a.getString(R.string.noise_reduction), noise.getText().toString());
		// The reducer's flag is a private static, read by reflection; each tap on the option must
		// toggle it along with the label.
		assertTrue(ReflectionHelpers.<Boolean>getStaticField(SensorNoiseReducer.class, "noiseReductionActive"));
		noise.performClick();
		assertEquals(a.getString(R.string.noise_reduction_off), noise.getText().toString());
		assertFalse(ReflectionHelpers.<Boolean>getStaticField(SensorNoiseReducer.class, "noiseReductionActive"));
	}

	@Test
	public void modePanelPickSwitchesButtonsAndBuffersAndIsKept() {
		addCameras(1);
		var controller = launch();
		var a = controller.get();
		// The HDR buffer is still null in the launch mode and is only allocated when mode 2 is
		// picked below.
		assertNull(EnhancedCameraPreviewActivity.hdrFrameBuffer);
		a.findViewById(R.id.discleft).performClick();
		assertEquals(View.VISIBLE, EnhancedCameraPreviewActivity.overlayPanel.getVisibility());
		GridView grid = a.findViewById(R.id.effects_grid);
		assertEquals(4, grid.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			TextView item = (TextView) grid.getAdapter().getView(i, null, grid);
			// Each cell's text and top icon come from the mode name in
			// CameraPreferences.shootingModes, with "_big" added for the drawable.
			String name = CameraPreferences.shootingModes[i];
			assertEquals(a.getString(res(a, name, "string")), item.getText().toString());
			assertEquals(res(a, name + "_big", "drawable"), topIcon(item));
		}
		// Picking cell 2 must close the panel, swap the shutter for the hdr button and set the
		// disc icon.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals(View.GONE, EnhancedCameraPreviewActivity.overlayPanel.getVisibility());
		assertEquals(2, a.settings.shootingMode);
		assertNull(a.findViewById(R.id.shutter));
		assertEquals(R.drawable.mode_multiexposure, shadowOf(((ImageView) a.findViewById(R.id.discleft)).getDrawable()).getCreatedFromResId());
		assertNotNull(a.findViewById(R.id.hdr));
		// Both buffers hold one NV21 frame: 640 * 480 * 3 / 2 = 460800 bytes.
		assertEquals(WIDTH * HEIGHT * 3 / 2, EnhancedCameraPreviewActivity.hdrFrameBuffer.length);
		assertEquals(WIDTH * HEIGHT * 3 / 2, EnhancedCameraPreviewActivity.lteByteBuffer.length);

		// A full teardown and a new launch must read mode 2 back from saved settings and show its
		// status text.
		controller.pause().stop().destroy();
		var again = launch().get();
		assertEquals(2, again.settings.shootingMode);
		assertEquals(again.getString(R.string.multi), again.statusText.getText().toString());
	}

	@Test
	public void touchFocusSetsAreaRunsAutofocusAndDrawsResultForOneSecond() {
		addCameras(1);
		// One focus area is allowed, so a tap is expected to set a focus area before autofocus.
		editCamera(0, "max-num-focus-areas", "1");
		var a = launch().get();
		TransparentView view = a.transparentView;
		int w = view.getWidth(), h = view.getHeight();
		// Camera areas span -1000..1000 on each axis. A tap at 3/4 of the width and 1/4 of the
		// height maps to x = 0.75 * 2000 - 1000 = 500 and y = 0.25 * 2000 - 1000 = -500. The
		// 400-wide rect is a fifth of the span, and the tolerance of 2 allows for rounding. A
		// weight of 1000 is the top of the Camera.Area range.
		tap(view, w * 3 / 4f, h / 4f);
		assertTrue(shadowOf(a.camera).hasRequestedAutoFocus());
		assertEquals("Focusing", a.statusText.getText().toString());
		Camera.Area area = a.camera.getParameters().getFocusAreas().get(0);
		assertEquals(1000, area.weight);
		assertEquals(500, area.rect.centerX(), 2);
		assertEquals(-500, area.rect.centerY(), 2);
		assertEquals(400, area.rect.width(), 2);

		// A successful callback must draw the focus marks in opaque green.
		shadowOf(a.camera).invokeAutoFocusCallback(true, a.camera);
		assertEquals("Focus success", a.statusText.getText().toString());
		assertCorners(view, 0xFF00FF00);
		// At 999 ms the marks are still up and one more millisecond clears them, so the clear runs
		// exactly 1000 ms after the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertTrue(view.isFocusVisible());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(view.isFocusVisible());
		assertTrue(draw(view).lineColors.isEmpty());

		// A centre tap that fails must draw the same eight lines in opaque red.
		tap(view, w / 2, h / 2);
		shadowOf(a.camera).invokeAutoFocusCallback(false, a.camera);
		assertEquals("Focus fail", a.statusText.getText().toString());
		assertCorners(view, 0xFFFF0000);
	}

	@Test
	public void touchFocusGivesWayToFixedFocusResultsAndPinches() {
		addCameras(1);
		editCamera(0, "focus-mode-values", "auto,fixed");
		editCamera(0, "focus-mode", "fixed");
		var a = launch().get();
		TransparentView view = a.transparentView;
		// Fixed focus: failure at once, no autofocus, cleared after 1 s.
		tap(view, 10, 10);
		assertFalse(shadowOf(a.camera).hasRequestedAutoFocus());
		assertCorners(view, 0xFFFF0000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(view.isFocusVisible());

		// A shown result: the tap dismisses it and does not focus.
		a.showResult(view, EnhancedCameraPreviewActivity.processedBitmap, false, false);
		tap(view, 10, 10);
		// The tap only dismisses the result: flag 256 ends cleared and no focus frame is drawn.
		assertFalse(StateFlags.hasFlag(256));
		assertFalse(view.isFocusVisible());

		// The release after a pinch hides the zoom circles and does not focus.
		pinch(a, 300, 578);
		assertFalse(draw(view).texts.isEmpty());
		release(a, 578);
		assertFalse(view.isFocusVisible());
		assertTrue(draw(view).texts.isEmpty());
	}

	@Test
	public void pinchZoomFollowsZoomRatiosAndIsKept() {
		addCameras(1);
		var controller = launch();
		var a = controller.get();
		// Ratios 100,150,200,300: a 1.7x pinch picks index 1, shown as 1.50x.
		pinch(a, 300, 578);
		assertEquals(1, a.camera.getParameters().getZoom());
		// The label is formatted the same way as the app's, so the decimal separator of the
		// default locale matches.
		assertEquals(List.of(String.format("%.2f", 1.5f) + "x"), draw(a.transparentView).texts);
		assertEquals(4, draw(a.transparentView).circleXs.size());

		// The index is kept in settings: a resume applies it again.
		editCamera(0, "zoom", "0");
		controller.pause().resume();
		assertEquals(1, a.camera.getParameters().getZoom());
	}

	@Test
	public void pinchZoomStopsAtTheEndsAndWaitsForAShownResult() {
		addCameras(1);
		var a = launch().get();
		// Far past the top ratio: index 3, and no slack is built up beyond 3.03x.
		pinch(a, 300, 3400);
		release(a, 3400);
		assertEquals(3, a.camera.getParameters().getZoom());
		assertEquals(3.03f, a.zoomLevel, 0.001f);
		// The slop move makes this span 3440, so the scale is 1720 / 3440 = 0.5, and 3.03 * 0.5 =
		// 1.515 lands on index 1 (1.50x). Had the level grown to 10x, halving would give 5x and
		// stay at index 3.
		pinch(a, 3400, 1720);
		release(a, 1720);
		assertEquals(1, a.camera.getParameters().getZoom());
		// While a result is shown the pinch is ignored.
		a.showResult(a.transparentView, EnhancedCameraPreviewActivity.processedBitmap, false, false);
		pinch(a, 300, 900);
		assertEquals(1, a.camera.getParameters().getZoom());
	}

	@Test
	public void switchCameraOpensTheOtherCameraWithItsOwnSavedSettings() {
		addCameras(2);
		// The front camera differs from the back one in focal length, two zoom ratios only, and a
		// -4..4 exposure range.
		editCamera(1, "focal-length", "2.0");
		editCamera(1, "max-zoom", "1");
		editCamera(1, "zoom-ratios", "100,150");
		editCamera(1, "max-exposure-compensation", "4");
		editCamera(1, "min-exposure-compensation", "-4");
		var a = launch().get();
		// Index 2 of off, auto, on is "on".
		pickInToolsGrid(a, R.id.flash, 2); // flash on for the back camera
		a.toolsDialog.findViewById(R.id.exposure).performClick();
		SeekBar slider = a.toolsDialog.findViewById(R.id.exposureslider);
		slider.setProgress(8); // +1 EV on the back camera (-6..6), the panel left open
		pinch(a, 300, 3400); // back camera zoom index 3
		release(a, 3400);
		Camera back = a.camera;

		a.findViewById(R.id.switch_cam).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// The saved back-camera index 3 is above the front camera's max zoom of 1, so it is capped
		// to 1.
		assertEquals(1, a.camera.getParameters().getZoom()); // capped at the front camera's own range
		pinch(a, 300, 578); // and a pinch finds its index in the front camera's ratios
		release(a, 578);
		assertEquals(1, a.settings.cameraId);
		// The back camera must be released before the front one is used.
		assertTrue(shadowOf(back).isReleased());
		assertEquals(2.0f, a.camera.getParameters().getFocalLength(), 0f);
		// The front camera has no saved flash mode, so it stays off, and the flash indicator
		// (focus_state) is GONE.
		assertEquals("off", a.camera.getParameters().getFlashMode());
		assertEquals(View.GONE, a.findViewById(R.id.focus_state).getVisibility());
		// The open panel follows the front camera (-4..4): shown at its centre, nothing sent.
		a.showToolsDialog();
		assertEquals(0, a.camera.getParameters().getExposureCompensation());
		assertEquals(8, slider.getMax());
		assertEquals(4, slider.getProgress());
		// Full right on the front slider is 8 - 4 = 4 steps.
		slider.setProgress(slider.getMax());
		assertEquals(4, a.camera.getParameters().getExposureCompensation());
		pickInToolsGrid(a, R.id.whitebalance, 1); // daylight for the front camera
		a.toolsDialog.cancel();

		// The back camera lost its flash mode meanwhile; switching back restores the saved one.
		editCamera(0, "flash-mode", "off");
		// Menu item 3 is the camera switch.
		shadowOf(a).clickMenuItem(3);
		assertEquals(0, a.settings.cameraId);
		assertEquals(4.0f, a.camera.getParameters().getFocalLength(), 0f);
		assertEquals("on", a.camera.getParameters().getFlashMode());
		assertEquals(View.VISIBLE, a.findViewById(R.id.focus_state).getVisibility());
		// Settings are kept per camera id: wb_mode1 holds the front camera's daylight pick.
		assertEquals("daylight", a.getSharedPreferences("jcPreferencesFile", Context.MODE_PRIVATE).getString("wb_mode1", ""));

		// A front camera without compensation hides the exposure button; back again, it shows.
		editCamera(1, "max-exposure-compensation", "0");
		editCamera(1, "min-exposure-compensation", "0");
		shadowOf(a).clickMenuItem(3);
		a.showToolsDialog();
		assertEquals(View.GONE, a.toolsDialog.findViewById(R.id.exposure).getVisibility());
		shadowOf(a).clickMenuItem(3);
		a.showToolsDialog();
		assertEquals(View.VISIBLE, a.toolsDialog.findViewById(R.id.exposure).getVisibility());
		assertEquals(12, slider.getMax());

		// Another app holds the front camera: the switch gives up and the activity quits.
		a.toolsDialog.cancel();
		// The next open of camera 1 throws. The switch must then leave no camera and finish the
		// activity.
		CopyingCameraShadow.busyOnce = 1;
		shadowOf(a).clickMenuItem(3);
		assertNull(a.camera);
		assertTrue(a.isFinishing());
	}

	@Test
	public void switchCameraIsHiddenAndInertWithOneCamera() {
		addCameras(1);
		var a = launch().get();
		assertEquals(View.GONE, a.findViewById(R.id.switch_cam).getVisibility());
		// A fresh RoboMenu is filled by onCreateOptionsMenu so item 3's enabled state can be read
		// directly.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(3).isEnabled());
		Camera camera = a.camera;
		// Clicking the disabled item anyway must keep the same camera instance and id 0.
		shadowOf(a).clickMenuItem(3);
		assertSame(camera, a.camera);
		assertEquals(0, a.settings.cameraId);
	}

	// ---- helpers ----

	/** As on a device, getParameters hands out a copy and only setParameters changes the camera. */
	@Implements(Camera.class)
	public static class CopyingCameraShadow extends ShadowCamera {
		/**
		 * The Camera this shadow stands for; it is passed to the Parameters constructor when
		 * building a copy.
		 */
		@RealObject private Camera camera;
		static int busyOnce = -1; // the next open of this id fails, as when another app holds it

		@Implementation
		protected static Camera open(int id) {
			// busyOnce is reset before throwing, so only one open of that id fails.
			if (id == busyOnce) { busyOnce = -1; throw new RuntimeException("Fail to connect to camera service"); }
			return ShadowCamera.open(id);
		}

		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters live = super.getParameters();
			// ShadowCamera keeps parameters per camera id in a private static map, reached here by
			// reflection.
			Map<Integer, Camera.Parameters> byId = ReflectionHelpers.getStaticField(ShadowCamera.class, "cameraParameters");
			if (!byId.containsKey(ReflectionHelpers.<Integer>getField(this, "id"))) return live; // open() keeps it
			// Camera.Parameters has no public constructor; callConstructor reaches the one taking
			// a Camera, and flatten/unflatten carries all key-value pairs over as one string.
			Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class, ClassParameter.from(Camera.class, camera));
			copy.unflatten(live.flatten());
			return copy;
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			// Values are written into the stored object, so only this call changes what later
			// getParameters copies hold.
			super.getParameters().unflatten(parameters.flatten());
		}
	}

	/**
	 * getIdentifier returns 0 when nothing matches; the name is the assert message, so a failure
	 * names the missing resource.
	 */
	private static int res(Context c, String name, String type) {
		int id = c.getResources().getIdentifier(name, type, c.getPackageName());
		assertTrue(name, id != 0);
		return id;
	}

	/**
	 * Index 1 of getCompoundDrawables is the top drawable; the shadow reports which resource it
	 * was loaded from.
	 */
	private static int topIcon(TextView view) {
		return shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/**
	 * The dialog is shown first, so a pick works whether or not the dialog is open.
	 */
	private static void pickInToolsGrid(EnhancedCameraPreviewActivity a, int button, int position) {
		a.showToolsDialog();
		a.toolsDialog.findViewById(button).performClick();
		GridView grid = a.toolsDialog.findViewById(R.id.camtool_grid);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/**
	 * Down at time 0 and up at 10 ms at the same point, then the main looper is idled to run
	 * posted work such as focus callbacks.
	 */
	private static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** As Activity.dispatchTouchEvent: the overlay first, the activity (pinch detector) when unconsumed. */
	private static void touch(EnhancedCameraPreviewActivity a, MotionEvent e) {
		if (!a.transparentView.dispatchTouchEvent(e)) a.onTouchEvent(e);
		idle();
	}

	/** Two fingers: down with span start, a move past the slop that begins the scale, a move to span end. */
	private static void pinch(EnhancedCameraPreviewActivity a, float start, float end) {
		touch(a, event(MotionEvent.ACTION_DOWN, 0));
		// The pointer index 1 shifted into the action marks the second finger going down. With the
		// first finger at x 0, the span equals start.
		touch(a, event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, start));
		// The 40 px move is meant to pass the touch slop so the scale gesture begins before the
		// final move.
		touch(a, event(MotionEvent.ACTION_MOVE, 0, start + 40));
		touch(a, event(MotionEvent.ACTION_MOVE, 0, end));
	}

	private static void release(EnhancedCameraPreviewActivity a, float second) {
		// The second finger (index 1) lifts first, then the last finger's UP ends the gesture.
		touch(a, event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, second));
		touch(a, event(MotionEvent.ACTION_UP, 0));
	}

	/**
	 * Builds a touchscreen event with pointer ids 0..n-1 at the given x values. Every y is 50, so
	 * the span comes from x alone.
	 */
	private static MotionEvent event(int action, float... xs) {
		var props = new MotionEvent.PointerProperties[xs.length];
		var coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 50;
		}
		// Arguments after the coords are meta state, button state, x and y precision 1, device id,
		// edge flags, source and flags.
		return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	private static void assertCorners(TransparentView view, int color) {
		assertTrue(view.isFocusVisible());
		List<Integer> colors = draw(view).lineColors;
		// Exactly eight lines are expected, each in the given colour.
		assertEquals(8, colors.size());
		for (int c : colors) assertEquals(color, c);
	}

	private static Drawn draw(TransparentView view) {
		Drawn canvas = new Drawn();
		// onDraw is called directly on the recording canvas, so nothing is rasterised; only the
		// calls are counted.
		view.onDraw(canvas);
		return canvas;
	}

	/** Records what the overlay draws. */
	private static final class Drawn extends Canvas {
		final List<Integer> lineColors = new ArrayList<>();
		final List<Float> circleXs = new ArrayList<>();
		final List<String> texts = new ArrayList<>();
		int paths;

		@Override public void drawLine(float x0, float y0, float x1, float y1, Paint p) { lineColors.add(p.getColor()); }
		@Override public void drawCircle(float x, float y, float r, Paint p) { circleXs.add(x); }
		@Override public void drawPath(Path path, Paint p) { paths++; }
		@Override public void drawText(String text, float x, float y, Paint p) { texts.add(text); }
	}
}
