/*
 * Shows a list preference's new value as its summary and logs the value and the entry.
 */
package it.syravia.snailcamera;

import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

final class PreferenceSummaryLogger implements Preference.OnPreferenceChangeListener
{
	final PreferencesActivity context;
    
    PreferenceSummaryLogger(PreferencesActivity context) {
		super();
		this.context = context;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// This listener runs before the new value is stored, so the entry logged below is still
		// the previous one.
		Log.e("preferences","p7."+newValue.toString());
		preference.setSummary((CharSequence)newValue);
		Log.e("preferences","p8."+(String)((ListPreference)preference).getEntry());
		return true;
	}
}
