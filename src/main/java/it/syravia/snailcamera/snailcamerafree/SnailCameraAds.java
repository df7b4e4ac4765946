package it.syravia.snailcamera.snailcamerafree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * The app's own fallback ad, shown by AdManager when no interstitial is loaded.
 */
public final class SnailCameraAds
{
	public Dialog adDialog;

	public SnailCameraAds(Context context) {
		// A null listener lets the OK button just dismiss the dialog.
		adDialog = new AlertDialog.Builder(context)
				.setTitle("SnailCamera")
				.setMessage("Thank you for using the free version of SnailCamera!")
				.setPositiveButton("OK", null)
				.create();
	}
}
