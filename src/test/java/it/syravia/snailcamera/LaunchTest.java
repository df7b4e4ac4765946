/*
 * Launches the camera activity once for each shooting mode from 0 to 3, with two cameras
 * registered. After setting the mode and feeding one grey frame, it checks that a camera is open,
 * that the status line names the mode and that the mode's own button is visible.
 */
package it.syravia.snailcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchOpensCameraAndRunsPreviewInEachMode() {
		CameraTestSupport.addCameras(2);
		// Indexed by mode: buttons[mode] is the control that must be visible once that mode is
		// set.
		int[] buttons = {R.id.shutter, R.id.normalize, R.id.hdr, R.id.longexp};
		for (int mode = 0; mode < 4; mode++) {
			EnhancedCameraPreviewActivity activity = CameraTestSupport.launch().get();
			assertNotNull(activity.camera);
			activity.setShootingMode(mode);
			assertTrue(StateFlags.hasFlag(1));
			CameraTestSupport.feedFrame(activity, CameraTestSupport.greyFrame(100));
			// The expected text is looked up by name: the mode's entry in
			// CameraPreferences.shootingModes is used as a string resource name in the app's
			// package.
			assertEquals(activity.getString(activity.getResources().getIdentifier(CameraPreferences.shootingModes[mode], "string", activity.getPackageName())),
					activity.statusText.getText().toString());
			assertEquals(View.VISIBLE, activity.findViewById(buttons[mode]).getVisibility());
		}
	}
}
