/*
 * Copies a preference's new value into its summary and returns true so the change is stored; the
 * value must be a CharSequence.
 */
package it.syravia.snailcamera;

import android.preference.Preference;

final class SummaryUpdateListener implements Preference.OnPreferenceChangeListener
{
	final PreferencesActivity context;
    
    SummaryUpdateListener(PreferencesActivity context) {
		super();
		this.context = context;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		preference.setSummary((CharSequence)newValue);
		return true;
	}
}
