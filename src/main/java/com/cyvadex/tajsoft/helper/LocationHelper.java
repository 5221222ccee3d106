/*
 * Registers for position updates from the GPS and network providers as soon as it is built, and
 * forwards each fix to the given callback. Two inner listeners, one per provider, share the outer
 * lastLocation and callback, and stopUpdates unregisters both. A provider that is missing or lacks
 * permission is logged and skipped, so the helper can run with one provider or none.
 */
package com.cyvadex.tajsoft.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationHelper {
    private static final String TAG = LocationHelper.class.getSimpleName();
    /**
     * Shared by both listeners. Each listener's constructor replaces it, so after construction it
     * belongs to the network provider, and every fix is then copied into it.
     */
    Location lastLocation;
    /**
     * Index 0 is the GPS listener and index 1 the network listener; the registration calls below
     * depend on this order.
     */
    ProviderListener[] listeners;
    private Context context;
    private com.cyvadex.tajsoft.location2.LocationListener callback;
    private LocationManager locationManager = null;

    public LocationHelper(Context context, com.cyvadex.tajsoft.location2.LocationListener callback) {
        listeners = new ProviderListener[]{new ProviderListener(LocationManager.GPS_PROVIDER), new ProviderListener(LocationManager.NETWORK_PROVIDER)};
        this.context = context;
        this.callback = callback;

        initLocationManager();
        initLocationManager();

        try {
            // Asks for an update at most every 5000 ms and only after 10 m of movement; the GPS
            // call below uses the same limits.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10f, listeners[1]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10f, listeners[0]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        }
    }

    private void initLocationManager() {
        Log.e(TAG, "initializeLocationManager");
        // Only the first call fetches the manager; later calls keep it.
        if (locationManager == null) {
            locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private class ProviderListener implements LocationListener {
        public ProviderListener(String provider) {
            Log.e(TAG, "LocationListener " + provider);
            lastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.e(TAG, "onLocationChanged: " + location);
            // set copies the fix's values into lastLocation instead of keeping the caller's
            // object.
            lastLocation.set(location);
            // The callback is optional; with null, only lastLocation is updated.
            if (callback != null)
                callback.onLocationChanged(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + provider);
        }
    }

    /**
     * Removes both listeners, so the owner can release the providers when it ends.
     */
    public void stopUpdates() {
        for (ProviderListener listener : listeners) {
            locationManager.removeUpdates(listener);
        }
    }
}
