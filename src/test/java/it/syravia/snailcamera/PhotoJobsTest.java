/*
 * Drives the camera activity under Robolectric through plain and enhanced capture, exposure
 * bracketing, the self-timer, the after-save dialog, sharing and the gallery button. It checks
 * files on disk, EXIF tags, toasts and started intents. Camera shadows make takePicture return a
 * real grey JPEG, and RecordingCamera also logs the exposure compensation in force at each shot.
 * MediaRows answers media-store queries from a static row list that mediaRows fills. Several
 * results arrive asynchronously, so tests poll with bounded sleeps and looper idling before they
 * assert.
 */
package it.syravia.snailcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Photo, enhanced photo, bracketing, self-timer, after-save dialog, share and gallery. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
	/**
	 * The saved JPEG size, the histogram count and the centre pixel are all checked against this
	 * frame size.
	 */
	private static final int W = CameraTestSupport.WIDTH, H = CameraTestSupport.HEIGHT;

	/** The JPEG camera shadow, also noting the exposure index the camera holds at each takePicture. */
	@Implements(Camera.class)
	public static class RecordingCamera extends JpegCameraShadow {
		/**
		 * Static, so tests can read and clear it. takePicture appends one compensation index per
		 * shot in call order, e.g. [-2, 0, 2] for the ±1.0 EV bracket below.
		 */
		static final List<Integer> shots = new ArrayList<>();

		@Override
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Read before delegating, so the value recorded is the one the activity set for this
			// shot.
			shots.add(getParameters().getExposureCompensation());
			super.takePicture(shutter, raw, jpeg);
		}
	}

	/** MediaStore stand-in: answers the gallery's two queries from rows {_id, _data, title}. */
	static final class MediaRows extends ContentProvider {
		/**
		 * Each row is {_id, _data, title}. Only _id and _data go into the cursor, so the app's
		 * projection must have exactly two columns, or MatrixCursor.addRow throws.
		 */
		static final List<Object[]> rows = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) {
				// Two selections are recognised: an exact path match on _data, or the title prefix
				// query. Any other selection string matches no row.
				boolean hit = "_data = ?".equals(selection) ? row[1].equals(args[0])
						: selection.equals("title LIKE 'SnailCamera%'") && ((String) row[2]).startsWith("SnailCamera");
				if (hit) cursor.addRow(new Object[] {row[0], row[1]});
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Writes are ignored: insert, update and delete return null or 0 and leave the rows
		 * untouched.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Releases the camera first to check that a shutter tap with no camera takes nothing. Pause
	 * and resume then reopen it, and a normal shot is saved and checked end to end.
	 */
	@Test
	@Config(shadows = JpegCameraShadow.class)
	public void shutterSavesJpegWithExifAndShowsNameThumbnailAndAfterSaveDialog() throws Exception {
		CameraTestSupport.addCameras(1);
		ActivityController<EnhancedCameraPreviewActivity> controller = CameraTestSupport.launch();
		EnhancedCameraPreviewActivity a = controller.get();
		a.releaseCamera();
		click(a, R.id.shutter); // no camera: nothing taken, and the next tap still counts
		controller.pause().resume();
		// As launch() does, a preview frame is delivered before the shutter is pressed.
		CameraTestSupport.feedFrame(a, CameraTestSupport.greyFrame(100));
		click(a, R.id.shutter);
		// The suffix "_.jpg" marks a plain photo, whose tag part in the name is empty, as the
		// pattern below shows.
		String path = CameraTestSupport.awaitSaved(a, "_.jpg");

		File file = new File(path);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/SnailCamera"), file.getParentFile());
		Matcher name = Pattern.compile("SnailCamera_img_(\\d{8})_(\\d{6})_\\.jpg").matcher(file.getName());
		assertTrue(file.getName(), name.matches());
		BufferedImage jpeg = ImageIO.read(file);
		// The file is decoded with ImageIO, outside Android, and must have the frame size W x H.
		assertEquals(W + "x" + H, jpeg.getWidth() + "x" + jpeg.getHeight());
		ExifInterface exif = new ExifInterface(path);
		assertEquals("6", exif.getAttribute(ExifInterface.TAG_ORIENTATION)); // no tilt reading: upright
		// The name's 8-digit and 6-digit groups, joined, must equal the 14 digits of DateTime once
		// its separators are stripped, so the name and the tag share one time stamp.
		assertEquals(name.group(1) + name.group(2), exif.getAttribute(ExifInterface.TAG_DATETIME).replaceAll("\\D", ""));
		assertTrue(exif.getAttribute(ExifInterface.TAG_DATETIME).matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d")); // EXIF's form
		// With no preferences set, the extra tags are present: focal length, scene type, make and
		// model.
		assertEquals(4.0, exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0), 1e-9);
		assertEquals("auto", exif.getAttribute(ExifInterface.TAG_SCENE_TYPE));
		assertEquals(a.appInfo.appLabel, exif.getAttribute(ExifInterface.TAG_MAKE));
		assertEquals(a.appInfo.deviceModel, exif.getAttribute(ExifInterface.TAG_MODEL));

		// After the save, the status line and the latest toast both show the full path.
		assertEquals(path, a.statusText.getText().toString());
		assertEquals(path, ShadowToast.getTextOfLatestToast());
		assertSame(EnhancedCameraPreviewActivity.thumbnailBitmap, ((BitmapDrawable) a.thumbnailView.getDrawable()).getBitmap());
		// 0xFF888888 is opaque grey, Android's Color.GRAY, which the JPEG shadow paints, so the
		// thumbnail shows this photo.
		assertEquals(0xFF888888, EnhancedCameraPreviewActivity.thumbnailBitmap.getPixel(32, 32)); // the photo's grey
		assertTrue(a.afterSaveDialog.isShowing());
	}

	/**
	 * Sharing from the after-save dialog closes it and starts a chooser wrapping an ACTION_SEND
	 * with the saved file as a file Uri.
	 */
	@Test
	@Config(shadows = JpegCameraShadow.class)
	public void afterSaveDialogTextSharesTheLastPhoto() throws Exception {
		CameraTestSupport.addCameras(1);
		EnhancedCameraPreviewActivity a = launch();
		click(a, R.id.shutter);
		String path = CameraTestSupport.awaitSaved(a, "_.jpg");

		assertTrue(a.afterSaveDialog.findViewById(R.id.after_save_share).performClick());
		assertFalse(a.afterSaveDialog.isShowing());
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(a.getString(R.string.share_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * In mode 1 with the sliders set, a live frame is converted on a worker and shown. Pressing
	 * normalize then saves an enhanced JPEG with the same colour.
	 */
	@Test
	public void enhancedCaptureConvertsWithSlidersShowsAndSavesIt() throws Exception {
		CameraTestSupport.addCameras(1);
		EnhancedCameraPreviewActivity a = launch();
		CameraTestSupport.pickMode(a, 1);
		click(a, R.id.main_panel); // opens the sliders, brightness box on
		assertTrue(a.brightnessCheck.isChecked());
		((SeekBar) a.findViewById(R.id.bright_bar)).setProgress(306);       // +50
		((SeekBar) a.findViewById(R.id.contrast_bar)).setProgress(500);     // x0.5
		((SeekBar) a.findViewById(R.id.saturation_bar)).setProgress(500);   // x0.5
		// Y 100, V 168: luma 0.5*100 + 50 + 63.5 = 163.5, chroma 40*0.5: green 149, red 192, blue 164.

		CameraTestSupport.feedFrame(a, reddishFrame()); // live: FrameProcessTask on a worker thread
		// Polls for up to 250 x 20 ms = 5 s for busyFlag to drop, then idles before the checks.
		for (int i = 0; i < 250 && a.busyFlag; i++) Thread.sleep(20);
		CameraTestSupport.idle();
		assertFalse(a.busyFlag);
		// Every pixel has luma 100, so bin 100 holds all W*H pixels even though the converted luma
		// is 163.5: the histogram is built from the raw frame.
		assertEquals(W * H, a.histogramView.bins[100]);
		assertSame(EnhancedCameraPreviewActivity.processedBitmap, ((BitmapDrawable) a.transparentView.getDrawable()).getBitmap());
		// Bits 8-15 of the ARGB int are green, and 149 is the worked value above.
		assertEquals(149, (EnhancedCameraPreviewActivity.processedBitmap.getPixel(W / 2, H / 2) >> 8) & 255);

		// Pressing normalize arms a capture, and the next fed frame is the one converted and
		// saved.
		click(a, R.id.normalize);
		CameraTestSupport.feedFrame(a, reddishFrame());
		assertTrue(StateFlags.hasFlag(256)); // result shown
		String path = CameraTestSupport.awaitSaved(a, "_enhanced.jpg");
		assertTrue(new File(path).getName().matches("SnailCamera_img_\\d{8}_\\d{6}_enhanced\\.jpg"));
		// Green 149, with red and blue as the pair 164 and 192, given low then high as
		// assertColour takes them.
		assertColour(path, 149, 164, 192);
	}

	/**
	 * With the brightness box unchecked, the slider values no longer apply. The live frame is not
	 * converted, no worker thread starts, and the saved photo has the neutral colour.
	 */
	@Test
	public void enhancedCaptureWithBoxOffIsNeutralAndPreviewStaysUnconverted() throws Exception {
		CameraTestSupport.addCameras(1);
		EnhancedCameraPreviewActivity a = launch();
		CameraTestSupport.pickMode(a, 1);
		((SeekBar) a.findViewById(R.id.bright_bar)).setProgress(306);
		a.brightnessCheck.performClick();
		assertFalse(a.brightnessCheck.isChecked());
		CameraTestSupport.feedFrame(a, reddishFrame());
		assertNull(a.workerThread);
		assertEquals(W * H, a.histogramView.bins[100]); // the histogram still follows the raw frame
		click(a, R.id.normalize);
		CameraTestSupport.feedFrame(a, reddishFrame());
		// neutral: luma 100, chroma 40: green 71, red 156, blue 100
		assertColour(CameraTestSupport.awaitSaved(a, "_enhanced.jpg"), 71, 100, 156);
		// With no camera, tapping normalize must still find a listener and must not throw.
		a.releaseCamera();
		click(a, R.id.normalize); // no camera: nothing to capture
	}

	/**
	 * Two clicks on the step make the shutter take three shots at -1, 0 and +1 EV and tag each
	 * file name. Afterwards the exposure, the counter and the preview are back as before.
	 */
	@Test
	@Config(shadows = RecordingCamera.class)
	public void bracketingStepTakesUnderCentreOverShotsThenRestoresExposure() throws Exception {
		CameraTestSupport.addCameras(1);
		// The list is static, so it is cleared before the activity can take any picture.
		RecordingCamera.shots.clear();
		EnhancedCameraPreviewActivity a = launch();
		click(a, R.id.camtool);
		TextView step = (TextView) a.extraToolsDialog.findViewById(R.id.sec_bracketing);
		step.performClick();
		step.performClick(); // 2 steps of 0.5 EV
		assertEquals("[±1.0ev]", step.getText().toString());
		click(a, R.id.shutter);
		// Waits for the +1.0 EV file, the last of the three in the shot order checked below.
		CameraTestSupport.awaitSaved(a, "_[+1.0ev].jpg");

		// Compensation indices in shot order, under, centre and over: ±1.0 EV is ±2 steps of 0.5
		// EV.
		assertEquals(Arrays.asList(-2, 0, 2), RecordingCamera.shots);
		List<String> tags = new ArrayList<>();
		// Every file in the save folder must match the pattern, and together they must give
		// exactly the three bracket tags.
		for (String name : new File(a.settings.lastTakenFile).getParentFile().list()) {
			Matcher m = Pattern.compile("SnailCamera_img_\\d{8}_\\d{6}_(.*)\\.jpg").matcher(name);
			assertTrue(name, m.matches());
			tags.add(m.group(1));
		}
		// Sorted as strings, so "[+0ev]" and "[+1.0ev]" come before "[-1.0ev]", because '+' sorts
		// before '-'.
		Collections.sort(tags);
		assertEquals(Arrays.asList("[+0ev]", "[+1.0ev]", "[-1.0ev]"), tags);
		assertEquals(0, a.camera.getParameters().getExposureCompensation()); // the stored 0 EV
		assertEquals(0, EnhancedCameraPreviewActivity.bracketCounter);
		assertTrue(shadowOf(a.camera).isPreviewing()); // as after a normal photo

		// Cycled back to off, the BKT indicator leaves the strip with the label.
		assertEquals(View.VISIBLE, a.findViewById(R.id.iso).getVisibility());
		while (a.settings.bracketingStep != 0) step.performClick();
		// The loop clicks until bracketingStep reads 0, whatever the number of step values.
		assertEquals(View.GONE, a.findViewById(R.id.iso).getVisibility());
	}

	/**
	 * The timer set to 2 s delays the shutter by about 2 s, showing 2 then 1. Cancelling the
	 * countdown dialog stops it, so no picture is taken.
	 */
	@Test
	@Config(shadows = RecordingCamera.class)
	public void selfTimerCountsDownThenClicksShutterAndCancellingStopsIt() throws Exception {
		CameraTestSupport.addCameras(1);
		RecordingCamera.shots.clear();
		EnhancedCameraPreviewActivity a = launch();
		click(a, R.id.camtool);
		TextView timer = (TextView) a.extraToolsDialog.findViewById(R.id.sec_timer);
		// One click selects the 2 s timer.
		timer.performClick();
		assertEquals(a.getString(R.string.self_timer_2), timer.getText().toString());
		List<String> shown = new ArrayList<>();
		// Records each countdown text as it changes, trimmed, so the digits shown can be checked.
		SelfTimer.countdownText.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int st, int c, int after) {}
			@Override public void onTextChanged(CharSequence s, int st, int before, int c) {}
			@Override public void afterTextChanged(Editable s) { shown.add(s.toString().trim()); }
		});

		click(a, R.id.shutter);
		assertTrue(SelfTimer.countdownDialog.isShowing());
		// After cancelling, 125 x 20 ms = 2.5 s passes with the looper idled, so a shot that was
		// still pending would have been taken.
		SelfTimer.countdownDialog.cancel();
		for (int i = 0; i < 125; i++) { Thread.sleep(20); CameraTestSupport.idle(); } // past the 2 s
		assertTrue(RecordingCamera.shots.isEmpty());
		assertFalse(SelfTimer.isActive());

		shown.clear();
		long start = System.nanoTime();
		click(a, R.id.shutter);
		assertTrue(SelfTimer.countdownDialog.isShowing());
		// Waits up to 5 s for the first shot, idling each time so the timer's main-thread
		// callbacks run.
		for (int i = 0; i < 250 && RecordingCamera.shots.isEmpty(); i++) { Thread.sleep(20); CameraTestSupport.idle(); }
		// At least 1900 ms from tap to shot: the 2 s timer with 100 ms of slack.
		assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 1900);
		assertEquals(1, RecordingCamera.shots.size());
		// Only the first two texts are checked; any later change is ignored.
		assertEquals(Arrays.asList("2", "1"), shown.subList(0, 2));
		assertFalse(SelfTimer.countdownDialog.isShowing());
		assertFalse(SelfTimer.isActive());
		CameraTestSupport.awaitSaved(a, "_.jpg");
	}

	@Test
	@Config(shadows = JpegCameraShadow.class)
	public void thumbnailOpensLastPhotoRowInViewerOrToastsWhenNone() throws Exception {
		CameraTestSupport.addCameras(1);
		EnhancedCameraPreviewActivity a = launch();
		// Before any photo, the thumbnail only toasts and starts no activity.
		click(a, R.id.thumb);
		assertEquals("No photos taken yet", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		click(a, R.id.shutter);
		String path = CameraTestSupport.awaitSaved(a, "_.jpg");
		// Two app rows: the viewer must pick the row whose _data is the saved path, id 42, not
		// just any app row.
		mediaRows(new Object[] {41, "/elsewhere/SnailCamera_old.jpg", "SnailCamera_old"}, new Object[] {42, path, "SnailCamera_new"});
		click(a, R.id.thumb);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The external images content Uri with the matched row's _id appended, 42 here.
		assertEquals(Uri.parse("content://media/external/images/media/42"), view.getData());
		assertEquals("image/*", view.getType());
		assertEquals(path, ShadowToast.getTextOfLatestToast()); // only the save's toast
	}

	/**
	 * The stored last path is missing from the media rows, so the app toasts err_img_cursor and
	 * opens the app's row instead. With no rows at all, it opens the internal image collection.
	 */
	@Test
	public void galleryFallsBackToNewestAppRowThenToTheImageCollection() {
		CameraTestSupport.addCameras(1);
		// a photo kept from an earlier session, since gone from the media store
		RuntimeEnvironment.getApplication().getSharedPreferences("jcPreferencesFile", Context.MODE_PRIVATE).edit()
				.putString("last_taken_for_gallery", "/gone/SnailCamera_img_1.jpg").commit();
		EnhancedCameraPreviewActivity a = launch();
		// Only the first row's title starts with SnailCamera, so the title query returns id 7
		// alone.
		mediaRows(new Object[] {7, "/sd/SnailCamera_img_2.jpg", "SnailCamera_img_2"}, new Object[] {8, "/sd/other.jpg", "other"});
		click(a, R.id.thumb);
		assertEquals(a.getString(R.string.err_img_cursor), ShadowToast.getTextOfLatestToast());
		assertEquals(Uri.parse("content://media/external/images/media/7"), shadowOf(a).getNextStartedActivity().getData());

		// No rows: both queries come back empty.
		mediaRows();
		click(a, R.id.thumb);
		assertEquals(Uri.parse("content://media/internal/images/media"), shadowOf(a).getNextStartedActivity().getData());
	}

	/**
	 * With external storage removed, an enhanced capture and a plain shot each toast an error,
	 * record no last photo and create no after-save dialog. Once storage is mounted again, a save
	 * works and the dialog appears.
	 */
	@Test
	@Config(shadows = JpegCameraShadow.class)
	public void failedSavesReportTheErrorAndNeverBecomeTheLastPhoto() throws Exception {
		CameraTestSupport.addCameras(1);
		EnhancedCameraPreviewActivity a = launch();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CameraTestSupport.pickMode(a, 1);
		// Counting toasts first lets awaitToast wait for a new one rather than return an earlier
		// toast.
		int toasts = ShadowToast.shownToastCount();
		click(a, R.id.normalize);
		CameraTestSupport.feedFrame(a, reddishFrame());
		assertTrue(awaitToast(toasts).contains("No SDcard available"));
		assertEquals("", a.settings.lastTakenFile);
		CameraTestSupport.pickMode(a, 0);
		toasts = ShadowToast.shownToastCount();
		click(a, R.id.shutter);
		assertTrue(awaitToast(toasts).contains("No SDcard available"));
		assertEquals("", a.settings.lastTakenFile);
		// After two failed saves, no dialog object exists yet.
		assertNull(a.afterSaveDialog);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // card back
		CameraTestSupport.pickMode(a, 1);
		click(a, R.id.normalize);
		CameraTestSupport.feedFrame(a, reddishFrame());
		assertTrue(new File(CameraTestSupport.awaitSaved(a, "_enhanced.jpg")).isFile());
		assertTrue(a.afterSaveDialog.isShowing());
	}

	/**
	 * With store_exif and pref_after_save off, the file keeps orientation and date/time but not
	 * the extra tags, and no dialog is made. After EXIF is turned on without extras and the dialog
	 * is enabled, focal length is written but scene type and make are not, and the dialog closes
	 * after 10 s of looper time.
	 */
	@Test
	@Config(shadows = JpegCameraShadow.class)
	public void exifAndAfterSaveSettingsTakeEffectAndTheDialogClosesItself() throws Exception {
		CameraTestSupport.addCameras(1);
		// Written before launch, so the activity reads these values when it starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("store_exif", false).putBoolean("pref_after_save", false).commit();
		ActivityController<EnhancedCameraPreviewActivity> controller = CameraTestSupport.launch();
		EnhancedCameraPreviewActivity a = controller.get();
		click(a, R.id.shutter);
		ExifInterface exif = new ExifInterface(CameraTestSupport.awaitSaved(a, "_.jpg"));
		assertEquals("6", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
		assertNotNull(exif.getAttribute(ExifInterface.TAG_DATETIME));
		for (String tag : new String[] {ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_SCENE_TYPE, ExifInterface.TAG_MAKE})
			assertNull(tag, exif.getAttribute(tag));
		assertNull(a.afterSaveDialog);

		// back from the preferences: EXIF on, extra tags off, after-save dialog on
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("store_exif", true)
				.putBoolean("store_exif_extra", false).putBoolean("pref_after_save", true).commit();
		// Paused and resumed as on returning from the settings screen; the next shot must reflect
		// the new values.
		controller.pause().resume();
		CameraTestSupport.feedFrame(a, CameraTestSupport.greyFrame(100));
		int toasts = ShadowToast.shownToastCount();
		click(a, R.id.shutter);
		// Waits for the save's toast, then reads the path from settings.lastTakenFile.
		awaitToast(toasts);
		exif = new ExifInterface(a.settings.lastTakenFile);
		assertEquals(4.0, exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0), 1e-9);
		assertNull(exif.getAttribute(ExifInterface.TAG_SCENE_TYPE));
		assertNull(exif.getAttribute(ExifInterface.TAG_MAKE));
		// the after-save dialog closes itself after 10 s
		assertTrue(a.afterSaveDialog.isShowing());
		// Advancing the looper 9 s leaves the dialog open. One more second reaches 10 s and closes
		// it, and the timeout starts no activity.
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertTrue(a.afterSaveDialog.isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(a.afterSaveDialog.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// ---- helpers

	private static EnhancedCameraPreviewActivity launch() {
		// Feeds one grey frame, so every caller starts with a preview frame already delivered.
		EnhancedCameraPreviewActivity a = CameraTestSupport.launch().get();
		CameraTestSupport.feedFrame(a, CameraTestSupport.greyFrame(100));
		return a;
	}

	private static void click(EnhancedCameraPreviewActivity a, int id) {
		// performClick returns true only if the view has a click listener, so a control without
		// one fails the test.
		assertTrue(a.findViewById(id).performClick());
	}

	/**
	 * Replaces the static rows and registers MediaRows under the authority "media", so the app's
	 * media-store queries reach it. Called with no rows, it leaves the store empty.
	 */
	private static void mediaRows(Object[]... rows) {
		MediaRows.rows.clear();
		MediaRows.rows.addAll(Arrays.asList(rows));
		Robolectric.setupContentProvider(MediaRows.class, "media");
	}

	/** NV21 frame: luma 100, V 168, U 128 (a reddish grey). */
	private static byte[] reddishFrame() {
		byte[] frame = CameraTestSupport.greyFrame(100);
		// NV21 stores the interleaved chroma after the W*H luma bytes, V first, so even offsets
		// from W*H are V. The U bytes stay as greyFrame set them.
		for (int i = W * H; i < frame.length; i += 2) frame[i] = (byte) 168;
		return frame;
	}

	/**
	 * Centre pixel of the saved JPEG. Robolectric's legacy bitmap reads the RGBA bytes ImageLab
	 * writes (a device's ARGB_8888 memory order) as ARGB ints, so red and blue trade places in the
	 * file: green is checked as is, red and blue as a pair.
	 */
	private static void assertColour(String path, int green, int low, int high) throws IOException {
		// getRGB returns packed ARGB, with red in bits 16-23 and blue in bits 0-7.
		int c = ImageIO.read(new File(path)).getRGB(W / 2, H / 2), r = (c >> 16) & 255, b = c & 255;
		// Each channel may be off by 3 to allow for JPEG rounding.
		assertEquals(green, (c >> 8) & 255, 3);
		// min and max make the check independent of which channel holds red, so 164 and 192 pass
		// in either order.
		assertEquals(low, Math.min(r, b), 3);
		assertEquals(high, Math.max(r, b), 3);
	}

	/** Bounded wait for a toast after the given count; returns its text. */
	private static String awaitToast(int shown) throws InterruptedException {
		// Waits up to 500 x 20 ms = 10 s and stops as soon as the count exceeds the one given.
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() <= shown; i++) {
			Thread.sleep(20);
			CameraTestSupport.idle();
		}
		assertTrue(ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}
}
