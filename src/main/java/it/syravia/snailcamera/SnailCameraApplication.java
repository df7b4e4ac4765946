package it.syravia.snailcamera;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Starts the crash reporter, which the activity fills with camera details. No formUri and no
 * mailTo are given, so ACRA sets up no report sender and no report leaves the device.
 */
@ReportsCrashes
public class SnailCameraApplication extends Application
{
	@Override
	public void onCreate() {
		super.onCreate();
		// Needs the annotation above, else ACRA.getErrorReporter() throws.
		ACRA.init(this);
	}
}
