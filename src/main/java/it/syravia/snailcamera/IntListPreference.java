package it.syravia.snailcamera;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference that stores its value as an int, for the keys CameraPreferences reads with
 * getInt. Entry values must be integers.
 */
public class IntListPreference extends ListPreference
{
	public IntListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean persistString(String value) {
		try {
			return persistInt(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The default is returned while nothing, or no int, is stored under the key.
	 */
	@Override
	protected String getPersistedString(String defaultReturnValue) {
		if (!shouldPersist() || !getSharedPreferences().contains(getKey())) return defaultReturnValue;
		try {
			return String.valueOf(getPersistedInt(0));
		} catch (ClassCastException e) {
			return defaultReturnValue;
		}
	}
}
