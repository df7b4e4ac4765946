/*
 * Keeps the latest accelerometer reading and turns it into a tilt point for the on-screen level
 * and an EXIF orientation tag. register must run first: until a reading arrives the three cached
 * axes stay zero. onSensorChanged overwrites the cached axes on the sensor thread. getTiltPoint,
 * getExifOrientation and isLandscape read them on demand, and none of them registers the listener.
 */
package it.syravia.snailcamera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;

public final class OrientationSensor implements SensorEventListener {

	private Context context;
	protected SensorManager sensorManager;
	protected Sensor sensor;
	protected float accelX;
	protected float accelY;
	protected float accelZ;

	public OrientationSensor(Context context) {

		this.context = context;
	}

	public final void register() {

		// getSystemService can return null, and then no listener is registered and the axes keep
		// their last values.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		if (sensorManager != null) {

			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public final void unregister() {

		String msg = "DisableSensor, sensor=" + sensor + " SensorManager=" + sensorManager + " This=" + this.toString();
		// The guard makes a second unregister, or one without a prior register, harmless.
		if (sensorManager != null && sensor != null) sensorManager.unregisterListener(this, sensor);
		msg = "DisableSensor, sensor=" + sensor + " SensorManager=" + sensorManager + " This=" + this.toString();

		// Clearing both fields makes the next register look the service and sensor up again.
		sensor = null;
		sensorManager = null;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public final void onSensorChanged(SensorEvent event) {

		// Indices 0, 1 and 2 are the device X, Y and Z axes in m/s², gravity included.
		accelX = event.values[0];
		accelY = event.values[1];
		accelZ = event.values[2];
	}

	// Returns the tilt as a point with coordinates scaled to [-90,90]
	public final Point getTiltPoint() {

		// Initialize incremental point
		Point pt = new Point();

		// Normalize accelerometer values by gravity
		double x = -accelX / SensorManager.GRAVITY_EARTH;
		double y = -accelY / SensorManager.GRAVITY_EARTH;
		double z = accelZ / SensorManager.GRAVITY_EARTH;

		// Compute vector magnitude
		double mag = Math.sqrt(x * x + y * y + z * z);

		// The axes swap: pt.x comes from the device Y axis and pt.y from X. Lying flat, (0, 0,
		// 9.81) gives (0, 0). Standing upright with accelY = 9.81 gives y = -1, mag = 1 and pt.x =
		// -90. With all axes zero, 0/0 is NaN and the int cast gives 0.
		pt.x = (int) (90.0 * (y / mag));
		pt.y = (int) (90.0 * (x / mag));

		// Return point
		return pt;
	}

	public final int getExifOrientation() {
		
		int orientation;
		
		// The axis with the larger reading wins, and ties go to Y. For example, accelX = 9.5 and
		// accelY = 2 give 90.
		if (Math.abs(accelX) > Math.abs(accelY)) {
			orientation = accelX >= 0 ? 90 : 270;
		}
		else {
			orientation = accelY >= 0 ? 0 : 180;
		}

		String msg=("::::: azi=" + accelX + " ::::: pitch=" + accelY + " ::::: out=" + orientation);
		// Remaps the four angles to EXIF tags, so 90 becomes ORIENTATION_NORMAL and 0 becomes
		// ROTATE_90. Only those four angles can reach this switch.
		switch (orientation) {
			case 0:
				orientation = ExifInterface.ORIENTATION_ROTATE_90;
				break;
			case 90:
				orientation = ExifInterface.ORIENTATION_NORMAL;
				break;
			case 180:
				orientation = ExifInterface.ORIENTATION_ROTATE_270;
				break;
			case 270:
				orientation = ExifInterface.ORIENTATION_ROTATE_180;
				break;
			default:
				orientation = ExifInterface.ORIENTATION_NORMAL;
		}
		msg=("::::: exif_TAG_ORIENTATION=" + orientation);
		return orientation;		
	}
	
	public final boolean isLandscape() {
		// Same test as getExifOrientation, so this is true exactly when orientation comes from the X
		// axis.
		return Math.abs(accelX) > Math.abs(accelY);
	}
}
