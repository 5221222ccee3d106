/*
 * Gets a single GPS fix for a caller through GpsListener. When GPS is off, onGpsDisabled is called
 * at once and no request is made. Otherwise onLocationReceived is called once, when the GPS
 * provider reports, with only latitude and longitude kept in GpsLocation.
 */
package com.cyvadex.tajsoft.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.cyvadex.tajsoft.location.LocationUtils;

/**
 * One GPS fix, or word that GPS is off.
 */
public class GpsHelper {

    public interface GpsListener {
        void onLocationReceived(GpsLocation location);

        void onGpsDisabled();
    }

    public static class GpsLocation {
        public final double latitude;
        public final double longitude;

        GpsLocation(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * The caller must hold location permission; nothing here checks it. The fix is delivered on
     * the main looper, so the listener runs on the main thread whichever thread calls this.
     */
    @SuppressLint("MissingPermission")
    public static void getLocation(Context context, final GpsListener listener) {
        if (!LocationUtils.isGpsEnabled(context)) {
            listener.onGpsDisabled();
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationReceived(new GpsLocation(location.getLatitude(), location.getLongitude()));
            }
        }, Looper.getMainLooper());
    }
}
