/*
 * Robolectric tests that drive the camera activity and its settings screen as a user would, then
 * check what CameraPreferences, the camera parameters, saved files and ACRA data hold afterwards.
 * Most settings tests follow one path: openPreferences takes the menu route to
 * PreferencesActivity, click, chooseInList or typeText change rows, and backToCamera finishes that
 * screen and restarts and resumes the camera activity, after which the new values are asserted.
 * openPreferences pauses and stops the controller and backToCamera restarts it, so calls to the
 * two must alternate on one controller. Other tests cover the about dialog, the fallback ad timer,
 * location in EXIF, crash-report data and settings kept across restarts.
 */
package it.syravia.snailcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Each test calls CameraTestSupport.addCameras before it launches the activity, so the activity
 * finds the fake camera devices when it opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	// ---- preferences ----

	@Test
	public void preferencesChangedOnTheScreenTakeEffectWhenTheCameraResumes() {
		CameraTestSupport.addCameras(1);
		// Set before launch, so the ISO list the settings screen and the activity see comes from
		// this value, and the chosen "200" is expected back under "nv-picture-iso".
		CameraTestSupport.editCamera(0, "nv-picture-iso-values", "auto,100,200"); // this camera's own ISO key
		ActivityController<EnhancedCameraPreviewActivity> controller = CameraTestSupport.launch();
		PreferencesActivity prefs = openPreferences(controller);

		// chooseInList finds the row by value, so each value must be one of that list's entry
		// values.
		chooseInList(prefs, "image_quality", "90");
		chooseInList(prefs, "image_iso", "200");
		chooseInList(prefs, "pref_after_shot", "save");
		chooseInList(prefs, "display_last_photo_time", "3");
		typeText(prefs, "file_location_img", "DCIM/Test");
		// A single tap toggles the checkbox; the later assertFalse on soundsEnabled means it must
		// start checked.
		click(prefs, "pref_sounds_allow");
		// Summaries change on the settings screen at once, before the camera activity resumes.
		assertEquals("90", prefs.findPreference("image_quality").getSummary());
		assertEquals("DCIM/Test", prefs.findPreference("file_location_img").getSummary());

		// The CameraPreferences values are read only after the resume.
		EnhancedCameraPreviewActivity activity = backToCamera(controller, prefs);
		CameraPreferences settings = activity.settings;
		assertEquals(90, settings.jpegQuality);
		assertEquals(90, activity.camera.getParameters().getJpegQuality());
		assertEquals("200", activity.camera.getParameters().get("nv-picture-iso"));
		assertEquals("save", settings.afterShotAction);
		// The list stores seconds; the activity keeps milliseconds, so "3" becomes 3000.
		assertEquals(3000, settings.lastPhotoDisplayMillis);
		assertEquals("DCIM/Test", settings.imageLocation);
		assertFalse(settings.soundsEnabled);
	}

	@Test
	public void preferenceScreenHoldsEveryKeyTheCameraReadsStoredWithItsType() {
		CameraTestSupport.addCameras(1);
		ActivityController<EnhancedCameraPreviewActivity> controller = CameraTestSupport.launch();
		PreferencesActivity prefs = openPreferences(controller);
		// A key missing from the stored map fails the instanceof check, so every key listed here
		// must already be stored by the time the screen has opened.
		String[] ints = {"display_luminosity_level", "display_lte_luminosity_level", "display_last_photo_time",
				"pref_bracketing_delay", "save_thread_priority", "bcs_preview_thread_priority"};
		String[] strings = {"image_size_hi", "image_size_lo", "image_aspect_ratio", "image_quality", "image_iso",
				"pref_after_shot", "file_location_img", "file_location_vid"};
		String[] booleans = {"display_override_luminosity", "display_dimmer_lte_luminosity", "pref_sounds_allow",
				"pref_sounds_focus", "self_timer_tick_sound", "self_timer_show_counter", "post_processing_controls",
				"pref_after_save", "saving_progress_dialog", "toast_filename", "store_exif", "store_exif_location",
				"store_exif_location_gps", "store_exif_extra", "hw_neon", "hw_opengl", "hw_accelerometer"};
		Map<String, ?> stored = PreferenceManager.getDefaultSharedPreferences(prefs).getAll();
		for (String key : ints) assertTrue(key, stored.get(key) instanceof Integer);
		for (String key : booleans) assertTrue(key, stored.get(key) instanceof Boolean);
		for (String key : strings) {
			Preference preference = prefs.findPreference(key);
			// String keys must not be IntListPreference, whose values are stored as Integer.
			assertTrue(key, preference instanceof ListPreference && !(preference instanceof IntListPreference)
					|| preference instanceof EditTextPreference);
		}
		// The size lists offer the camera's sizes in the "WxH" form loadPreferences parses.
		assertEquals("640x480", ((ListPreference) prefs.findPreference("image_size_lo")).getEntryValues()[1]);
		// The new picture size is expected on the camera only after backToCamera.
		chooseInList(prefs, "image_size_hi", "800x600");
		assertEquals(800, backToCamera(controller, prefs).camera.getParameters().getPictureSize().width);
	}

	@Test
	public void exifSwitchUnchecksAndDisablesItsSubOptionsAndEnablesThemAgain() {
		CameraTestSupport.addCameras(1);
		ActivityController<EnhancedCameraPreviewActivity> controller = CameraTestSupport.launch();
		PreferencesActivity prefs = openPreferences(controller);
		CheckBoxPreference location = (CheckBoxPreference) prefs.findPreference("store_exif_location");
		CheckBoxPreference extra = (CheckBoxPreference) prefs.findPreference("store_exif_extra");
		// Both sub-options start checked and enabled.
		assertTrue(location.isChecked() && location.isEnabled() && extra.isChecked() && extra.isEnabled());

		// Turning EXIF off also unchecks and disables both sub-options.
		click(prefs, "store_exif");
		assertFalse(((CheckBoxPreference) prefs.findPreference("store_exif")).isChecked());
		assertFalse(location.isChecked() || location.isEnabled() || extra.isChecked() || extra.isEnabled());
		// A tap on the disabled row leaves it unchecked.
		click(prefs, "store_exif_location");
		assertFalse(location.isChecked());

		// Reopened while EXIF is off, the sub-options stay disabled.
		backToCamera(controller, prefs);
		// A new PreferencesActivity holds new Preference objects, so the old references are
		// fetched again.
		prefs = openPreferences(controller);
		location = (CheckBoxPreference) prefs.findPreference("store_exif_location");
		extra = (CheckBoxPreference) prefs.findPreference("store_exif_extra");
		assertFalse(location.isEnabled() || extra.isEnabled());

		// Turning EXIF on enables the sub-options again but leaves them unchecked; the next tap is
		// the one that sets the stored value.
		click(prefs, "store_exif");
		assertTrue(location.isEnabled() && extra.isEnabled());
		assertFalse(location.isChecked() || extra.isChecked());
		click(prefs, "store_exif_location");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(prefs).getBoolean("store_exif_location", false));
	}

	// ---- about and help ----

	@Test
	public void aboutMenuShowsTheBundledPagesInItsWebView() {
		CameraTestSupport.addCameras(1);
		EnhancedCameraPreviewActivity activity = CameraTestSupport.launch().get();
		// Menu item 9 opens the about dialog.
		shadowOf(activity).clickMenuItem(9);
		Dialog about = activity.aboutDialog;
		assertTrue(about.isShowing());
		WebView web = about.findViewById(R.id.a0_browser);
		assertEquals("file:///android_res/raw/about.html", shadowOf(web).getLastLoadedUrl());
		// buttons and pages are parallel arrays: button i must load page i.
		int[] buttons = {R.id.a0_man, R.id.a0_doc, R.id.a0_faq, R.id.a0_trb, R.id.a0_abo};
		String[] pages = {"quickstart", "guide", "faq", "troubleshooting", "about"};
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			assertEquals("file:///android_res/raw/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
			// A non-zero identifier means the raw page really exists in the resources.
			assertTrue(pages[i], activity.getResources().getIdentifier(pages[i], "raw", activity.getPackageName()) != 0);
		}

		ProgressBar bar = about.findViewById(R.id.progressBar);
		// Progress below 100 shows the bar with that value, 100 hides it, and a later load shows
		// it again; the WebView itself stays visible throughout.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	// ---- ads ----

	@Test
	public void fallbackAdShowsOnceAtTheFirstSwitchAfter25Seconds() {
		// Two cameras, so the switch button has a second camera to switch to.
		CameraTestSupport.addCameras(2);
		ActivityController<EnhancedCameraPreviewActivity> controller = CameraTestSupport.launch();
		EnhancedCameraPreviewActivity activity = controller.get();
		CameraTestSupport.pickMode(activity, 1);
		assertEquals(0, adsShown());

		// Time passed before onResume does not count: the resume starts the 25 s wait again.
		passTime(activity, 26_000);
		controller.pause().resume();
		activity.findViewById(R.id.switch_cam).performClick();
		assertEquals("within 25 s of onResume", 0, adsShown());

		// 26 000 ms since the resume is past 25 000, so this switch shows the ad.
		passTime(activity, 26_000);
		activity.findViewById(R.id.switch_cam).performClick();
		assertEquals(1, adsShown());
		// After one ad, a further 26 s and a mode change show no second ad.
		ShadowDialog.getLatestDialog().dismiss();
		passTime(activity, 26_000);
		CameraTestSupport.pickMode(activity, 2);
		assertEquals(1, adsShown());
	}

	// ---- location in EXIF ----

	@Test
	@Config(shadows = JpegCameraShadow.class)
	public void savedPhotoCarriesTheNetworkFixAsGpsTagsOnlyWhileLocationIsOn() throws Exception {
		CameraTestSupport.addCameras(1);
		LocationManager manager = locationManager();
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivityController<EnhancedCameraPreviewActivity> controller = CameraTestSupport.launch();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// 45.5 degrees is 45 degrees 30 minutes, hence "45/1,30/1,0/1"; -9.25 is 9 degrees 15
		// minutes West.
		fix.setLatitude(45.5);
		fix.setLongitude(-9.25);
		fix.setAltitude(120);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		// idle lets the activity receive the simulated fix before the shot.
		CameraTestSupport.idle();

		ExifInterface exif = new ExifInterface(takePhoto(controller.get()));
		assertEquals("45/1,30/1,0/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
		assertEquals("N", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
		assertEquals("9/1,15/1,0/1", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
		assertEquals("W", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
		assertEquals(120.0, exif.getAttributeDouble(ExifInterface.TAG_GPS_ALTITUDE, 0), 0.01);

		// store_exif_location starts checked, so this tap turns it off and the next photo carries
		// no GPS tags.
		PreferencesActivity prefs = openPreferences(controller);
		click(prefs, "store_exif_location");
		exif = new ExifInterface(takePhoto(backToCamera(controller, prefs)));
		assertNull(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
		assertNull(exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
	}

	@Test
	@Config(shadows = JpegCameraShadow.class)
	public void gpsSettingTakesTheLastKnownGpsFixAndNoProviderGivesNoTags() throws Exception {
		CameraTestSupport.addCameras(1);
		LocationManager manager = locationManager();
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// -33.75 gives "33/1,45/1,0/1" South; 151.5 gives East.
		fix.setLatitude(-33.75);
		fix.setLongitude(151.5);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ActivityController<EnhancedCameraPreviewActivity> controller = CameraTestSupport.launch();
		PreferencesActivity prefs = openPreferences(controller);
		// The tap turns "use GPS" on, so the last known GPS fix is used.
		click(prefs, "store_exif_location_gps");
		ExifInterface exif = new ExifInterface(takePhoto(backToCamera(controller, prefs)));
		assertEquals("33/1,45/1,0/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
		assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
		assertEquals("E", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));

		// "Use GPS" off again: only the network provider is asked, the held GPS fix is dropped.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location network = new Location(LocationManager.NETWORK_PROVIDER);
		network.setLatitude(45.5);
		network.setLongitude(9.25);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		prefs = openPreferences(controller);
		// A second tap turns GPS off again; the photo then carries the network fix, 45.5 degrees
		// North.
		click(prefs, "store_exif_location_gps");
		exif = new ExifInterface(takePhoto(backToCamera(controller, prefs)));
		assertEquals("45/1,30/1,0/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));

		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With no provider enabled after a resume, the photo gets no latitude tag.
		controller.pause().resume();
		assertNull(new ExifInterface(takePhoto(controller.get())).getAttribute(ExifInterface.TAG_GPS_LATITUDE));
	}

	// ---- crash-report data ----

	@Test
	public void openingTheCameraPutsParametersButNoAccountsIntoAcraData() {
		CameraTestSupport.addCameras(1);
		// An account is added so the test can show that none reaches the report data.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("snail@example.org", "com.example"));
		android.hardware.Camera device = android.hardware.Camera.open(0);
		String opened = device.getParameters().flatten(); // as the app finds them when it opens the camera
		// Released before launch, so the activity can open the same device itself.
		device.release();
		CameraTestSupport.launch();
		assertEquals(opened, ACRA.getErrorReporter().getCustomData("flatten"));
		assertNull(ACRA.getErrorReporter().getCustomData("user0"));
	}

	// ---- settings kept ----

	@Test
	public void settingsSurvivePauseAndANewActivity() {
		CameraTestSupport.addCameras(1);
		ActivityController<EnhancedCameraPreviewActivity> controller = CameraTestSupport.launch();
		EnhancedCameraPreviewActivity activity = controller.get();
		// Mode 3 is expected to show the bulb status text after relaunch.
		CameraTestSupport.pickMode(activity, 3);
		activity.findViewById(R.id.lte).performClick();
		shadowOf(activity).clickMenuItem(0);
		activity.toolsDialog.findViewById(R.id.flash).performClick();
		// The flash value chosen here is expected both in flashModes[0] and on the relaunched
		// camera.
		EnhancedCameraPreviewActivity.toolsGrid.performItemClick(null, 2, 2); // "on"
		EnhancedCameraPreviewActivity.brightnessSeekBar.setProgress(300);
		// The drag must come before the histogram is switched off below: a hidden HistogramView
		// rejects ACTION_DOWN.
		dragHistogram(activity, 40, -100);
		shadowOf(activity).clickMenuItem(2);
		activity.settingsDialog.findViewById(R.id.grid).performClick();
		activity.settingsDialog.findViewById(R.id.level).performClick();
		// This click turns the histogram off, hence histogramType 0 after relaunch, while its
		// position is still kept.
		activity.settingsDialog.findViewById(R.id.histogram).performClick();
		// Position is read before teardown and compared with the values the new activity loads.
		int x = activity.histogramView.posX, y = activity.histogramView.posY;
		// A full teardown, so every value checked afterwards must have come from stored settings.
		controller.pause().stop().destroy();

		activity = CameraTestSupport.launch().get();
		CameraPreferences settings = activity.settings;
		assertEquals(3, settings.shootingMode);
		assertEquals(1, settings.lteMode);
		assertEquals("on", settings.flashModes[0]);
		assertEquals("on", activity.camera.getParameters().getFlashMode());
		assertEquals(300, EnhancedCameraPreviewActivity.brightnessSeekBar.getProgress());
		assertEquals(3, settings.gridType);
		assertEquals(1, settings.levelType);
		assertEquals(0, settings.histogramType);
		assertEquals(60, x);
		assertEquals(x, settings.histogramX);
		assertEquals(y, activity.histogramView.posY);
		assertEquals(activity.getString(R.string.bulb), activity.statusText.getText().toString());
	}

	@Test
	public void lowMemoryRestartStoresTheLargestSmallerPreviewSizeAndKeepsTheOtherSettings() {
		CameraTestSupport.addCameras(1);
		// Two preview sizes, 320x240 and 640x480, let the fallback step down once.
		CameraTestSupport.editCamera(0, "preview-size-values", "320x240,640x480");
		EnhancedCameraPreviewActivity activity = CameraTestSupport.launch().get();
		CameraPreferences settings = activity.settings;
		android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Another key is written so the test can show that saving the preview size leaves it as it
		// was.
		prefs.edit().putString("image_quality", "70").commit();
		// Nothing is smaller than 320x240, so the call returns false and 640 stays.
		assertFalse(settings.setLargestPreviewSizeBelow(activity.camera, 320, 240)); // none smaller: size kept
		assertEquals(640, activity.camera.getParameters().getPreviewSize().width);
		// The largest size below 640x480 is 320x240, so the call returns true and the size
		// changes.
		assertTrue(settings.setLargestPreviewSizeBelow(activity.camera, 640, 480));
		assertEquals(320, activity.camera.getParameters().getPreviewSize().width);
		settings.savePreviewSizePreference(settings.previewWidth, settings.previewHeight);
		assertEquals("320x240", prefs.getString("image_size_lo", null));
		assertEquals("70", prefs.getString("image_quality", null));
	}

	@Test
	public void savedInstanceStateRestoresTheCaptureFlags() {
		CameraTestSupport.addCameras(1);
		ActivityController<EnhancedCameraPreviewActivity> controller = CameraTestSupport.launch();
		// The flag is set in static state, which the saved Bundle must carry.
		StateFlags.addFlag(512);
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		controller.pause().stop().destroy();
		// Clearing the static flags stands for the process being killed, so only the Bundle can
		// bring 512 back.
		StateFlags.flags = 0; // the process was killed
		Robolectric.buildActivity(EnhancedCameraPreviewActivity.class).create(state);
		assertTrue(StateFlags.hasFlag(512));
	}

	// ---- helpers ----

	private static PreferencesActivity openPreferences(ActivityController<EnhancedCameraPreviewActivity> controller) {
		// Menu item 4 starts PreferencesActivity for a result; the test builds it by hand from
		// that intent.
		shadowOf(controller.get()).clickMenuItem(4);
		Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
		// The camera activity is stopped as when the settings screen covers it.
		controller.pause().stop();
		PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
		// Lets posted work from the new screen finish before the caller taps rows.
		CameraTestSupport.idle();
		return prefs;
	}

	private static EnhancedCameraPreviewActivity backToCamera(ActivityController<EnhancedCameraPreviewActivity> controller, PreferencesActivity prefs) {
		prefs.finish();
		// restart then resume is the path the tests rely on to apply the changed settings.
		controller.restart().resume();
		CameraTestSupport.idle();
		return controller.get();
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A tap on the preference's row in the screen's list. */
	private static void click(PreferencesActivity prefs, String key) {
		ListView list = prefs.getListView();
		ListAdapter adapter = list.getAdapter();
		Preference preference = prefs.findPreference(key);
		// Rows are matched by identity against the adapter items; a key with no row throws below.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				// performItemClick runs the same click handling as a tap, which opens dialogs or
				// toggles checkboxes.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				CameraTestSupport.idle();
				return;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	private static void chooseInList(PreferencesActivity prefs, String key, String value) {
		click(prefs, key);
		// The index comes from the entry values; a value not in the list gives -1 and the getView
		// call below fails.
		int index = ((ListPreference) prefs.findPreference(key)).findIndexOfValue(value);
		// The choice dialog is the one the click above just opened, so it is the latest dialog.
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		choices.performItemClick(choices.getAdapter().getView(index, null, choices), index, index);
		CameraTestSupport.idle();
	}

	private static void typeText(PreferencesActivity prefs, String key, String text) {
		// The click opens the text dialog; the OK button then commits the text and runs the change
		// listener that updates the summary.
		click(prefs, key);
		((EditTextPreference) prefs.findPreference(key)).getEditText().setText(text);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CameraTestSupport.idle();
	}

	/** How many ad dialogs have been shown so far. */
	private static long adsShown() {
		// Counts every AlertDialog shown so far, so a test relying on it must show no AlertDialog
		// other than the ad.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
	}

	/** The ad timer reads the wall clock (Calendar), which Robolectric's clock does not move: setting its origin back is the same as waiting. */
	private static void passTime(EnhancedCameraPreviewActivity activity, long ms) {
		try {
			// The field is read and written as a long by name; a rename or type change turns this
			// into an AssertionError.
			java.lang.reflect.Field last = AdManager.class.getDeclaredField("lastAdTime");
			last.setAccessible(true);
			// Moving the origin back by 26 000 ms makes the measured gap at least 26 000, past the
			// 25 s limit.
			last.setLong(activity.adManager, last.getLong(activity.adManager) - ms);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void dragHistogram(EnhancedCameraPreviewActivity activity, int dx, int dy) {
		HistogramView view = activity.histogramView;
		// Two pixels inside the box corner, so ACTION_DOWN lands on the box and grabX and grabY
		// are 2.
		float x = view.posX + 2, y = view.posY + 2;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The move sets the corner to the touch point minus the grab offset, that is posX + dx and
		// posY + dy before keepInBounds clamps it.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		// ACTION_UP ends the drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Shutter in photo mode; waits (bounded) for the save task and returns the file. */
	private static String takePhoto(EnhancedCameraPreviewActivity activity) throws InterruptedException {
		activity.settings.lastTakenFile = "";
		activity.findViewById(R.id.shutter).performClick();
		// The returned path is what callers open with ExifInterface.
		return CameraTestSupport.awaitSaved(activity, ".jpg");
	}
}
