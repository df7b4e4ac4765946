/*
 * Receives GPS updates for a LocationTracker. Every new location replaces the tracker's last
 * location and marks it as having a fix. The provider and status callbacks do nothing, so
 * disabling GPS does not clear a fix that is already held.
 */
package it.syravia.snailcamera;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener
        implements LocationListener {
    final LocationTracker tracker;

    GpsLocationListener(LocationTracker locationTracker) {
        tracker = locationTracker;
    }

    @Override
    public final void onLocationChanged(Location newLocation) {
        String message = new StringBuilder("new gps location: ").append(newLocation.toString()).toString();
        tracker.lastLocation = newLocation;
        tracker.hasLocation = true;
    }

    @Override
    public final void onProviderDisabled(String arg0) {
    }

    @Override
    public final void onProviderEnabled(String arg0) {
    }

    @Override
    public final void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }
}
