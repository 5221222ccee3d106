/*
 * Base for subclasses that supply onLocationReceived and onLocationUnavailable. start registers
 * this listener with each provider the LocationConfig enables and arms a one-shot timeout. Any
 * provider's fix sets fixReceived, so the timeout then does nothing; with no fix before
 * getTimeout() elapses, onLocationUnavailable runs once. stop removes the timeout and every
 * registration of this listener. start calls stop first, so repeated starts do not stack listeners
 * or timeouts.
 */
package com.cyvadex.tajsoft.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

/**
 * Location updates from the providers that the config enables, at its interval and distance.
 * onLocationUnavailable is called when no fix has come within the config's timeout.
 */
public abstract class LocationTracker implements LocationListener {

    private static final String TAG = LocationTracker.class.getSimpleName();
    private final LocationManager locationManager;
    private final LocationConfig config;
    /**
     * Built without a looper argument, so it posts timeoutTask to the looper of the thread that
     * creates the tracker.
     */
    private final Handler handler = new Handler();
    private boolean fixReceived;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!fixReceived) {
                onLocationUnavailable();
            }
        }
    };

    public LocationTracker(Context context, LocationConfig config) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.config = config;
    }

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationUnavailable();

    public void start() {
        stop();
        fixReceived = false;
        request(config.isUseGps(), LocationManager.GPS_PROVIDER);
        request(config.isUseNetwork(), LocationManager.NETWORK_PROVIDER);
        request(config.isUsePassive(), LocationManager.PASSIVE_PROVIDER);
        // The delay is in milliseconds and counts from this start. For example, with a timeout of
        // 30000 and no fix within 30 s, onLocationUnavailable runs once.
        handler.postDelayed(timeoutTask, config.getTimeout());
    }

    public void stop() {
        handler.removeCallbacks(timeoutTask);
        locationManager.removeUpdates(this);
    }

    @SuppressLint("MissingPermission")
    private void request(boolean enabled, String provider) {
        if (!enabled) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(provider, config.getInterval(), config.getDistance(), this);
        } catch (SecurityException | IllegalArgumentException ex) {
            Log.i(TAG, "no updates from " + provider, ex);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only start resets this flag, so one fix silences the timeout of the current start.
        fixReceived = true;
        onLocationReceived(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i(TAG, "provider disabled: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }
}
