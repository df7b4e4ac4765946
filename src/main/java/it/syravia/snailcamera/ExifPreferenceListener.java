package it.syravia.snailcamera;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Change of the "manage/store" EXIF informations.  Reset and enable
 * the subcategories (coordinates / extra image informations)
 * according to the new value.
 */
final class ExifPreferenceListener implements Preference.OnPreferenceChangeListener
{
	
	final PreferencesActivity context;
	
	ExifPreferenceListener(PreferencesActivity context) {
		super();
		this.context = context;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		CheckBoxPreference locpref = (CheckBoxPreference)context.findPreference("store_exif_location");//Loc. Prefer.
		locpref.setChecked(false);//on change Exif settings, reset coord.
		// Any change resets both sub-options. They are enabled only when EXIF storage is now on.
		// newValue must be a Boolean.
		locpref.setEnabled((Boolean)newValue);//and assign the enabling
		CheckBoxPreference infpref = (CheckBoxPreference)context.findPreference("store_exif_extra");//Extra Prefer.
		infpref.setChecked(false);//on change Exif settings, reset extra info
		infpref.setEnabled((Boolean)newValue);//and assign the enabling
		// Returning true lets the new value be stored.
		return true;
	}
}
