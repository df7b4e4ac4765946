/*
 * Robolectric tests for the averaging modes: mode 2 (a frame per tap), mode 3 (frames collected
 * over time), the after-shot choice, edit mode and noise calibration. The start helper saves the
 * mode, the lte mode and the after-shot action before launching. Frames with a known luma on each
 * half are fed through the preview callback. Results are read as pixels near the left and right
 * edge of the bitmap on the overlay or of the saved JPEG. Background re-renders are awaited by
 * joining the activity's render threads. After each test, the noise reducer's statics are cleared.
 */
package it.syravia.snailcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Multi exposure, long-time exposure, after-shot prompt, edit mode, noise calibration. */
@RunWith(RobolectricTestRunner.class)
public class ExposureJobsTest {
	private static final int W = CameraTestSupport.WIDTH, H = CameraTestSupport.HEIGHT;
	/**
	 * The controller is kept so a test can pause and resume the activity that start launched.
	 */
	private ActivityController<EnhancedCameraPreviewActivity> controller;

	/** The combiner keeps its cuts and the loaded noise profile in statics. */
	@After
	public void resetCombinerStatics() throws Exception {
		// The cuts and the loaded noise profile are statics that would carry into the next test.
		// The profile fields are private, so they are reset by reflection.
		SensorNoiseReducer.setUpperCut(0);
		SensorNoiseReducer.setLowerCut(0);
		for (String name : new String[] {"noiseProfile", "noiseFileName", "noiseLoaded"}) {
			Field f = SensorNoiseReducer.class.getDeclaredField(name);
			f.setAccessible(true);
			// noiseLoaded is a boolean and is set to false; the other two fields are set to null.
			f.set(null, name.equals("noiseLoaded") ? (Object) false : null);
		}
	}

	@Test
	public void multiExposureAveragesTappedFramesAndSaves() throws Exception {
		EnhancedCameraPreviewActivity a = start(2, 0, "save");
		// The left half of the frame has luma 40 and the right half 80. The frame count shown
		// becomes 1, and the preview shows that single frame.
		shoot(a, frame(40, 80));
		assertEquals("1", text(a, R.id.imgc));
		assertEquals(40, left(shown(a))); // the Overlay box shows the running sum over the preview
		shoot(a, frame(60, 100));
		assertEquals("2", text(a, R.id.imgc));
		// After a second frame of 60, the left reads (40 + 60) / 2 = 50.
		assertEquals(50, left(shown(a)));
		a.findViewById(R.id.hyper).performClick();
		assertEquals(50, left(shown(a)));
		// The right half is (80 + 100) / 2 = 90.
		assertEquals(90, right(shown(a)));
		File saved = new File(CameraTestSupport.awaitSaved(a, "_multi_average_2fr_.jpg"));
		// The tolerance of 3 allows for JPEG compression.
		assertEquals(90, right(BitmapFactory.decodeFile(saved.getPath())), 3);
		// Saving must reset the shown count and the reducer's frame counter for the next shot.
		assertEquals("0", text(a, R.id.imgc));
		assertEquals(0, SensorNoiseReducer.getFrameCounter());
	}

	@Test
	public void longTimeExposureCountsSecondsDimsAndSavesTagged() throws Exception {
		EnhancedCameraPreviewActivity a = start(3, 0, "save");
		View button = a.findViewById(R.id.longexp);
		button.performClick();
		// While exposing, the window is dimmed to 11/101 of full brightness.
		assertEquals(11 / 101f, a.getWindow().getAttributes().screenBrightness, 1e-6);
		CameraTestSupport.feedFrame(a, frame(40, 80));
		CameraTestSupport.feedFrame(a, frame(60, 100));
		// Seconds are counted in real time, so this waits up to 100 * 50 ms = 5 s for the counter
		// to leave 0.
		for (int i = 0; i < 100 && text(a, R.id.imgs).equals("0"); i++) {
			Thread.sleep(50);
			CameraTestSupport.idle();
		}
		String seconds = text(a, R.id.imgs);
		assertTrue(seconds, Integer.parseInt(seconds) >= 1);
		button.performClick();
		assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals(50, left(shown(a)));
		assertEquals(90, right(shown(a)));
		// The saved file name carries the seconds shown and the two frames.
		CameraTestSupport.awaitSaved(a, "_long-time_average_" + seconds + "s_2fr_.jpg");
		// a shot stopped before its first second is tagged 0s, not with the previous shot's seconds
		button.performClick();
		CameraTestSupport.feedFrame(a, frame(40, 80));
		button.performClick();
		CameraTestSupport.awaitSaved(a, "_long-time_average_0s_1fr_.jpg");
	}

	@Test
	public void afterShotPromptDiscardsSavesOrEdits() throws Exception {
		EnhancedCameraPreviewActivity a = start(2, 0, "ask");
		shoot(a, frame(40, 80));
		a.findViewById(R.id.hyper).performClick();
		assertTrue(a.askDialog.isShowing());
		assertEquals(40, left(shown(a)));
		// Discard must close the prompt, clear the count and flag 256, and restart the preview.
		a.askDialog.findViewById(R.id.ask_discard).performClick();
		assertFalse(a.askDialog.isShowing());
		assertEquals("0", text(a, R.id.imgc));
		assertFalse(StateFlags.hasFlag(256));
		assertTrue(shadowOf(a.camera).isPreviewing());

		shoot(a, frame(60, 100));
		a.findViewById(R.id.hyper).performClick();
		a.askDialog.findViewById(R.id.ask_save).performClick();
		// The discarded frame is not kept, so the saved average has one frame: luma 60 on the
		// left.
		File saved = new File(CameraTestSupport.awaitSaved(a, "_multi_average_1fr_.jpg"));
		assertEquals(60, left(BitmapFactory.decodeFile(saved.getPath())), 3);
		assertEquals(0, SensorNoiseReducer.getFrameCounter());

		shoot(a, frame(40, 80));
		a.findViewById(R.id.hyper).performClick();
		// Edit must set flag 32, show the redo button and keep the unsaved result on screen.
		a.askDialog.findViewById(R.id.ask_edit).performClick();
		assertTrue(StateFlags.hasFlag(32));
		assertNotNull(a.findViewById(R.id.redo));
		assertEquals(40, left(shown(a)));
	}

	@Test
	public void editModeSliderReRendersSavesAndRedoReturnsToShooting() throws Exception {
		EnhancedCameraPreviewActivity a = start(2, 0, "edit");
		shoot(a, frame(50, 90));
		a.findViewById(R.id.hyper).performClick();
		assertTrue(StateFlags.hasFlag(32));
		assertEquals(90, right(shown(a)));
		clickAndRender(a, R.id.main_panel);
		// A re-render waits for the one before it also while that one is waiting rather than running.
		CountDownLatch hold = new CountDownLatch(1);
		Thread earlier = a.processThread = new Thread(() -> { try { hold.await(); } catch (InterruptedException e) {} });
		earlier.start();
		for (int i = 0; i < 500 && earlier.getState() != Thread.State.WAITING; i++) Thread.sleep(2);
		a.findViewById(R.id.reset_contrast).performClick();
		// After 300 ms the new render is still alive, so it waits for the blocked thread instead
		// of running past it.
		a.processThread.join(300);
		assertTrue(a.processThread.isAlive());
		hold.countDown();
		render(a);
		assertEquals(90, right(shown(a)));
		// Three quarters of the contrast slider must map luma 50 and 90 to 0 and 53.
		drag(a, EnhancedCameraPreviewActivity.contrastSeekBar, 0.75f);
		assertEquals(0, left(shown(a)));
		assertEquals(53, right(shown(a)));
		a.findViewById(R.id.save).performClick();
		File saved = new File(CameraTestSupport.awaitSaved(a, "_multi_average_1fr_.jpg"));
		assertEquals(53, right(BitmapFactory.decodeFile(saved.getPath())), 3);
		a.findViewById(R.id.redo).performClick();
		assertFalse(StateFlags.hasFlag(32));
		assertTrue(shadowOf(a.camera).isPreviewing());
		assertNotNull(a.findViewById(R.id.hdr));
	}

	@Test
	public void noiseCalibrationStoresProfileThatReductionSubtracts() throws Exception {
		// In mode 3 with "ask", calibration is reached through the extra tools dialog's trigger
		// button.
		EnhancedCameraPreviewActivity a = start(3, 0, "ask");
		a.findViewById(R.id.camtool).performClick();
		a.extraToolsDialog.findViewById(R.id.sec_trigger).performClick();
		assertTrue(a.calibrationDialog.isShowing());
		a.calibrationDialog.findViewById(R.id.calib_start).performClick();
		// The start button stays unclickable while calibration runs, until it completes.
		assertFalse(a.calibrationStartButton.isClickable());
		byte[] dark = CameraTestSupport.greyFrame(10);
		// 257 frames are fed; the run must end at progress 256, close the dialog and enable the
		// button again.
		for (int i = 0; i < 257; i++) CameraTestSupport.feedFrame(a, dark);
		assertEquals(256, a.calibrationProgress.getProgress());
		assertFalse(a.calibrationDialog.isShowing());
		assertTrue(a.calibrationStartButton.isClickable());
		File profile = PhotoSaver.getConfigFile(a, "640x480sensor-noise-calibration.data");
		// The profile stores one 4-byte int per NV21 byte: 460800 * 4 = 1843200 bytes.
		assertEquals(W * H * 3 / 2 * 4, profile.length());
		// The first entry is the sum of 256 frames of luma 10, that is 2560.
		assertEquals(10 * 256, PhotoSaver.loadIntArray(a, profile.getName())[0]);

		a.findViewById(R.id.camtool).performClick();
		// With reduction on, the mean noise of 10 is taken from each frame: (30 + 50) / 2 = 40 on
		// the left and (70 + 90) / 2 = 80 on the right, not 50 and 90.
		a.extraToolsDialog.findViewById(R.id.sec_noise).performClick();
		a.findViewById(R.id.longexp).performClick();
		CameraTestSupport.feedFrame(a, frame(40, 80));
		CameraTestSupport.feedFrame(a, frame(60, 100));
		a.findViewById(R.id.longexp).performClick();
		assertEquals(40, left(shown(a)));
		assertEquals(80, right(shown(a)));

		// Multi exposure with the Overlay box: the preview of the sum and the result lose the noise of every frame.
		a.askDialog.findViewById(R.id.ask_discard).performClick();
		// Discarding the long-exposure prompt first, then switching to mode 2, checks the same
		// subtraction for tapped frames.
		CameraTestSupport.pickMode(a, 2);
		shoot(a, frame(40, 80));
		shoot(a, frame(60, 100));
		assertEquals(40, left(shown(a)));
		a.findViewById(R.id.hyper).performClick();
		assertEquals(40, left(shown(a)));
		assertEquals(80, right(shown(a)));
	}

	@Test
	public void editControlsAndLteButtonEachReRenderAndResetsRestore() throws Exception {
		EnhancedCameraPreviewActivity a = start(2, 2, "edit");
		byte[] tinted = frame(50, 90);
		// The chroma plane follows the luma plane, and in NV21 each even byte is V for two
		// columns. Bytes 20..38 therefore tint image columns 20..39 of every row with V = 160.
		for (int y = 0; y < H / 2; y++) for (int x = 20; x < 40; x += 2) tinted[W * H + y * W + x] = (byte) 160;
		shoot(a, tinted);
		a.findViewById(R.id.hyper).performClick();
		// hdr: the tone-mapping panel opens with edit mode, the adjustments box stays off
		assertEquals(View.VISIBLE, a.findViewById(R.id.gallery_panel).getVisibility());
		int hdrRight = right(shown(a));
		assertEquals(1, left(shown(a)));
		assertEquals(128, hdrRight, 2);
		// HDR brightness at 0 must drop the right value by more than 20; equalisation at full must
		// raise it by more than 20 again.
		drag(a, EnhancedCameraPreviewActivity.hdrBrightnessSeekBar, 0f);
		int shaped = right(shown(a));
		assertTrue(shaped + " vs " + hdrRight, shaped < hdrRight - 20);
		drag(a, EnhancedCameraPreviewActivity.hdrEqualizationSeekBar, 1f);
		assertTrue(right(shown(a)) > shaped + 20);
		// Each reset restores the value it was taken from: first the equalisation, then the
		// brightness.
		clickAndRender(a, R.id.reset_hdreq);
		assertEquals(shaped, right(shown(a)));
		clickAndRender(a, R.id.reset_hdrbright);
		assertEquals(hdrRight, right(shown(a)));
		// Black level halfway pushes the right under 10, and white level halfway pushes it over
		// 240; each reset brings back the tone-mapped value.
		drag(a, EnhancedCameraPreviewActivity.blackLevelSeekBar, 0.5f);
		assertTrue(right(shown(a)) < 10);
		clickAndRender(a, R.id.reset_rgain);
		assertEquals(hdrRight, right(shown(a)));
		drag(a, EnhancedCameraPreviewActivity.whiteLevelSeekBar, 0.5f);
		assertTrue(right(shown(a)) > 240);
		clickAndRender(a, R.id.reset_bgain);
		assertEquals(hdrRight, right(shown(a)));

		clickAndRender(a, R.id.main_panel);
		assertEquals(45, tint(shown(a)));
		// Zero saturation removes the red-blue spread in the tinted band entirely.
		drag(a, EnhancedCameraPreviewActivity.saturationSeekBar, 0f);
		assertEquals(0, tint(shown(a)));
		clickAndRender(a, R.id.reset_saturation);
		assertEquals(45, tint(shown(a)));
		drag(a, EnhancedCameraPreviewActivity.brightnessSeekBar, 0f);
		assertEquals(0, right(shown(a)));
		clickAndRender(a, R.id.reset_bright);
		assertEquals(hdrRight, right(shown(a)));

		// Starting from lte mode 2, each tap moves to the next name. Hyper and Normalize stretch
		// the result to 0..255, while Average gives back the raw 50 and 90.
		int[][] lte = {{0, 255}, {50, 90}, {0, 255}};
		String[] names = {"Hyper", "Average", "Normalize"};
		for (int i = 0; i < 3; i++) {
			clickAndRender(a, R.id.lte);
			assertEquals(names[i], text(a, R.id.lte));
			assertEquals(lte[i][0], left(shown(a)));
			assertEquals(lte[i][1], right(shown(a)));
		}
		// Back must leave edit mode and return to mode 2 shooting with the hdr button.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(StateFlags.hasFlag(32));
		assertEquals(2, a.settings.shootingMode);
		assertNotNull(a.findViewById(R.id.hdr));
	}

	@Test
	public void emptyCapturesDoNothingAndEditModeSurvivesPause() throws Exception {
		EnhancedCameraPreviewActivity a = start(3, 0, "save");
		View button = a.findViewById(R.id.longexp);
		button.performClick();
		button.performClick();
		// Starting and stopping with no frames only reports it: no file, and the UI is usable
		// again.
		assertEquals("No frames caught!", a.statusText.getText().toString());
		a.findViewById(R.id.discleft).performClick();
		assertEquals(View.VISIBLE, EnhancedCameraPreviewActivity.overlayPanel.getVisibility()); // the mode disc opens
		assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 1e-6);
		// A frame after the stop must not be counted or saved.
		CameraTestSupport.feedFrame(a, frame(40, 80));
		assertEquals(0, SensorNoiseReducer.getFrameCounter());
		assertEquals("", a.settings.lastTakenFile);

		// A new start resets statics; a tap on the finish button with no shot must not enter edit
		// mode or set flag 256.
		a = start(2, 0, "edit");
		a.findViewById(R.id.hyper).performClick();
		assertFalse(StateFlags.hasFlag(32));
		assertFalse(StateFlags.hasFlag(256));
		shoot(a, frame(50, 90));
		a.findViewById(R.id.hyper).performClick();
		assertTrue(StateFlags.hasFlag(32));
		// Edit mode and its result must survive pause and resume; render waits for any re-render
		// that follows.
		controller.pause().resume();
		render(a);
		assertTrue(StateFlags.hasFlag(32));
		assertNotNull(a.findViewById(R.id.redo));
		assertEquals(50, left(shown(a)));
		assertEquals(90, right(shown(a)));
	}

	private EnhancedCameraPreviewActivity start(int mode, int lte, String afterShot) {
		CameraTestSupport.addCameras(1);
		Context c = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so launch reads these values. "shoting_mode" is the key as
		// the app spells it.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("pref_after_shot", afterShot).commit();
		c.getSharedPreferences("jcPreferencesFile", Context.MODE_PRIVATE).edit()
				.putInt("shoting_mode", mode).putInt("lte_mode", lte).commit();
		controller = CameraTestSupport.launch();
		return controller.get();
	}

	/** Mode 2 shot: a tap on the exposure button, then the preview frame it takes. */
	private static void shoot(EnhancedCameraPreviewActivity a, byte[] frame) {
		a.findViewById(R.id.hdr).performClick();
		CameraTestSupport.feedFrame(a, frame);
	}

	/** A finger put down and lifted at the given fraction of the slider; the edit renders before and after it are awaited. */
	private static void drag(EnhancedCameraPreviewActivity a, SeekBar bar, float fraction) throws InterruptedException {
		// The first render makes sure no earlier re-render is still running when the slider moves.
		render(a);
		// x is the left padding plus the fraction of the track between the paddings, rounded. For
		// example, width 200 with paddings of 10 and a fraction of 0.75 gives 10 + 135 = 145.
		float x = bar.getPaddingLeft() + Math.round(fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
		render(a);
	}

	private static void clickAndRender(EnhancedCameraPreviewActivity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		render(a);
	}

	/** Bounded wait for the background re-render (and the one it may follow), then its redraw. */
	private static void render(EnhancedCameraPreviewActivity a) throws InterruptedException {
		// Each thread gets up to 10 s; idling the looper afterwards runs the redraw they post.
		for (Thread t : new Thread[] {a.previousThread, a.processThread}) if (t != null) t.join(10000);
		CameraTestSupport.idle();
	}

	/** An NV21 grey frame whose left half has luma left and right half luma right. */
	private static byte[] frame(int left, int right) {
		byte[] f = CameraTestSupport.greyFrame(left);
		// Columns W/2..W-1 of each luma row, 320..639 here, are overwritten with right.
		for (int y = 0; y < H; y++) Arrays.fill(f, y * W + W / 2, y * W + W, (byte) right);
		return f;
	}

	private static String text(EnhancedCameraPreviewActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Bitmap shown(EnhancedCameraPreviewActivity a) {
		return ((BitmapDrawable) a.transparentView.getDrawable()).getBitmap();
	}

	/**
	 * Only the lowest (blue) byte is read; for the grey frames used here all three channels carry
	 * the same value.
	 */
	private static int left(Bitmap b) { return b.getPixel(10, 10) & 0xFF; }

	private static int right(Bitmap b) { return b.getPixel(b.getWidth() - 10, 10) & 0xFF; }

	/** Red-blue spread where the frame carries V=160: 1.402*32 at full saturation, 0 when grey. */
	private static int tint(Bitmap b) {
		// Column 30 lies inside the tinted band of columns 20..39.
		int p = b.getPixel(30, 10);
		return Math.abs(((p >> 16) & 0xFF) - (p & 0xFF));
	}

}
