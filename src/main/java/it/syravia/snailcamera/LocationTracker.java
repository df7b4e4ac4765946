/*
 * Tracks the device location for EXIF tagging. startUpdates registers one listener, on GPS when it
 * is requested and enabled and otherwise on the network provider, and seeds the fix from the last
 * known location. The two listener classes then overwrite lastLocation and hasLocation as updates
 * arrive. The text methods format the current fix for EXIF, returning "-" or "" when there is
 * none. stopUpdates unregisters the listeners, and release also drops the manager.
 */
package it.syravia.snailcamera;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.format.DateFormat;

public final class LocationTracker {
    /**
     * Package-visible so that GpsLocationListener and NetworkLocationListener can write the fix
     * directly.
     */
    Location lastLocation;
    boolean hasLocation;
    private LocationManager locationManager;
    private LocationListener gpsListener;
    private LocationListener networkListener;
    private boolean gpsEnabled;
    private boolean networkEnabled;

    public LocationTracker(Context context) {
        lastLocation = null;
        gpsEnabled = false;
        networkEnabled = false;
        hasLocation = false;

        locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Returns false only when neither provider is enabled. With enableGPS false, only the network
     * provider is used.
     */
    public final boolean startUpdates(boolean enableGPS) {
        boolean result = true;
        // The GPS flag is reset on each call, so GPS is used only when enableGPS is true and the
        // GPS provider reports enabled. An exception during the check leaves it false.
        gpsEnabled = false;
        if (enableGPS) {
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if ((gpsEnabled) || (networkEnabled)) {
            // Both listeners are created, but only one is registered. stopUpdates removes
            // whichever ones exist.
            gpsListener = new GpsLocationListener(this);
            networkListener = new NetworkLocationListener(this);
            if (gpsEnabled) {
                // GPS updates arrive at most every 120000 ms (2 minutes) and after at least 250 m
                // of movement. The network provider below uses 600000 ms (10 minutes) and 2000 m.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 120000L, 250.0F, gpsListener);
                if (lastLocation == null) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            } else {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000L, 2000.0F, networkListener);
                // A GPS fix held from before GPS was switched off is not kept.
                if (lastLocation == null || !LocationManager.NETWORK_PROVIDER.equals(lastLocation.getProvider())) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
            String message = new StringBuilder("lastKnownLocation: ").append(lastLocation == null ? "null" : lastLocation.toString()).toString();
            // If there is no last known location, there is no fix until a listener receives one.
            hasLocation = (lastLocation != null);
        } else {
            // With no enabled provider, any earlier fix is dropped, so hasFix becomes false.
            lastLocation = null;
            hasLocation = false;
            result = false;
        }
        return result;
    }

    /**
     * Does nothing until a startUpdates call has found a provider, because the listeners are
     * created only then.
     */
    public final void stopUpdates() {
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
        }
        if (networkListener != null) {
            locationManager.removeUpdates(networkListener);
        }
    }

    public final void release() {
        stopUpdates();
        gpsListener = null;
        networkListener = null;
        // After release the manager is null, so the tracker is not meant to be started again.
        locationManager = null;
    }

    public final boolean hasFix() {
        return hasLocation;
    }

    public final String latitudeText() {
        return lastLocation != null ? formatDms(lastLocation.getLatitude()) : "-";
    }

    public final String latitudeRef() {
        // Only a positive latitude gives "N", so the equator (0.0) is reported as "S". Likewise, a
        // longitude of 0.0 gives "W" below.
        return lastLocation != null ? lastLocation.getLatitude() > 0.0D ? "N" : "S" : "-";
    }

    public final String longitudeText() {
        return lastLocation != null ? formatDms(lastLocation.getLongitude()) : "-";
    }

    public final String longitudeRef() {
        return lastLocation != null ? lastLocation.getLongitude() > 0.0D ? "E" : "W" : "-";
    }

    public final String altitudeText() {
        // An EXIF rational in centimetres: 120.5 m gives "12050/100".
        return lastLocation != null ? (int) (100.0D * lastLocation.getAltitude()) + "/100" : "-";
    }

    public final String dateText() {
        return lastLocation != null ? (String) DateFormat.format("yyyy-MM-dd", lastLocation.getTime()) : "";
    }

    public final String timeText() {
        // Location.getTime is in milliseconds since the epoch, so this is a raw number like
        // "1700000000000", not a clock time.
        return lastLocation != null ? lastLocation.getTime() + "" : "";
    }

    public final String providerText() {
        return lastLocation != null ? lastLocation.getProvider() : "";
    }

    @Override
    public final String toString() {
        super.toString();

        return lastLocation == null ? "" : lastLocation.toString();
    }

    /**
     * Degrees, minutes and seconds as EXIF rationals, each truncated toward zero. For example,
     * 10.5 and -10.5 both give "10/1,30/1,0/1": EXIF rationals are unsigned, the ref holds the side.
     */
    private static String formatDms(double coordinate) {
        coordinate = Math.abs(coordinate);
        int degrees = (int) coordinate;
        double minutesValue = coordinate % 1.0D * 60.0D;
        int minutes = (int) minutesValue;
        int seconds = (int) (minutesValue % 1.0D * 60.0D);
        // Example: 12.25 gives 12 degrees, 0.25 × 60 = 15.0 minutes and 0 seconds, so
        // "12/1,15/1,0/1".
        return degrees + "/" + "1,"
                + minutes + "/" + 1 + "," + seconds + "/" + 1;
    }

}
