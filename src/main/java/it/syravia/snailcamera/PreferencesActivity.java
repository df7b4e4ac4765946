package it.syravia.snailcamera;

import android.hardware.Camera;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.util.Log;

import java.util.List;

/**
 * The settings screen for the keys CameraPreferences.loadPreferences reads. List and text settings
 * show their stored value as summary.
 */
public class PreferencesActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// The size lists come from camera 0, opened only for this and released at once.
		List<Camera.Size> pictureSizes = null, previewSizes = null;
		Camera camera = null;
		try {
			camera = Camera.open(0);
			Camera.Parameters parameters = camera.getParameters();
			pictureSizes = parameters.getSupportedPictureSizes();
			previewSizes = parameters.getSupportedPreviewSizes();
		} catch (Exception e) {
			Log.e("preferences", "no camera for the size lists: " + e);
		} finally {
			if (camera != null) camera.release();
		}
		setSizes("image_size_hi", pictureSizes);
		setSizes("image_size_lo", previewSizes);

		findPreference("store_exif").setOnPreferenceChangeListener(new ExifPreferenceListener(this));
		attachSummaries(getPreferenceScreen());
	}

	/**
	 * Entries and values are "WxH", the form CameraPreferences parses. Without sizes the list is
	 * left empty.
	 */
	private void setSizes(String key, List<Camera.Size> sizes) {
		ListPreference list = (ListPreference) findPreference(key);
		int n = (sizes != null) ? sizes.size() : 0;
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			names[i] = sizes.get(i).width + "x" + sizes.get(i).height;
		}
		list.setEntries(names);
		list.setEntryValues(names);
	}

	/**
	 * Walks the screen: list settings get PreferenceSummaryLogger, text settings
	 * SummaryUpdateListener, and each shows its current value.
	 */
	private void attachSummaries(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup) {
				attachSummaries((PreferenceGroup) preference);
			} else if (preference instanceof ListPreference) {
				preference.setOnPreferenceChangeListener(new PreferenceSummaryLogger(this));
				preference.setSummary(((ListPreference) preference).getValue());
			} else if (preference instanceof EditTextPreference) {
				preference.setOnPreferenceChangeListener(new SummaryUpdateListener(this));
				preference.setSummary(((EditTextPreference) preference).getText());
			}
		}
	}
}
