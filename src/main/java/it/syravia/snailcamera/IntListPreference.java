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
		return persistInt(Integer.parseInt(value));
	}

	/**
	 * The default is returned while nothing is stored under the key.
	 */
	@Override
	protected String getPersistedString(String defaultReturnValue) {
		return getSharedPreferences().contains(getKey()) ? String.valueOf(getPersistedInt(0)) : defaultReturnValue;
	}
}
