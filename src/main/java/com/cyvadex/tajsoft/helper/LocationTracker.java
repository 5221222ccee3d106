/*
 * Watches the device's position through the network and GPS providers and passes accepted fixes to
 * a callback. The constructor registers both listeners, so updates start on construction and run
 * until stopUpdates removes them. A fix is rejected with a status message if it comes from a mock
 * provider, or if another installed app requests mock-location permission while the mock-location
 * setting is on. Otherwise it is copied into lastLocation and forwarded. The list of such apps is
 * kept in the shared MyApplication.mockLocationApps string.
 */
package com.cyvadex.tajsoft.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.R;

import java.util.List;

public class LocationTracker {



    private static final String TAG = LocationTracker.class.getSimpleName();
    private LocationManager locationManager = null;
    /**
     * Index 0 is the GPS listener and index 1 the network one, and the constructor relies on that
     * order. Both listener constructors assign lastLocation, so it starts as the empty location
     * built for network.
     */
    ProviderListener[] listeners = {new ProviderListener("gps"), new ProviderListener("network")};
    private Context context;
    private com.cyvadex.tajsoft.location2.LocationListener callback;
    Location lastLocation;


    public LocationTracker(Context context, com.cyvadex.tajsoft.location2.LocationListener callback) {
        this.context = context;
        this.callback = callback;

        initLocationManager();

        try {
            // Updates come at most every 5000 ms and only after a 10 m move. A missing permission
            // or provider is logged and skipped, so the other provider is still tried.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, listeners[1]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }
        // With GPS off, the callback gets onStatus(null, true) first, but the GPS request below is
        // still attempted.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            this.callback.onStatus(null, true);
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, listeners[0]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        }

    }

    /**
     * Any value of the global mock-location setting other than "0" counts as enabled.
     */
    private boolean isMockLocationEnabled(Context context) {

        String mockLocation = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION);

        if (mockLocation.equals("0")) {
            return false;
        } else {
            return true;
        }
    }


    // Collects other installed packages that request mock location into MyApplication.mockLocationApps
    private boolean findMockLocationApps(Context context) {

        // Scans every installed package on each call, skipping the app's own. Each match adds its
        // name plus a comma, so two matches give "name1,name2,".
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        MyApplication.mockLocationApps = "";
        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {

                        if (requestedPermissions[i].equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            MyApplication.mockLocationApps = MyApplication.mockLocationApps + applicationInfo.packageName + ",";
                        }
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception ", e.getMessage());
            }
        }
        // True when another app requesting mock locations was found.
        return !MyApplication.mockLocationApps.isEmpty();
    }


    private void initLocationManager() {
        Log.e(TAG, "initializeLocationManager");
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }



    /**
     * Only onLocationChanged acts; the other three callbacks just log.
     */
    private class ProviderListener implements android.location.LocationListener
    {

        public ProviderListener(String provider){
            Log.e(TAG, "LocationListener " + provider);
            lastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {

            Log.e(TAG, "onLocationChanged: " + location);
            // isFromMockProvider exists from API 18, so older devices skip this check and go
            // straight to the app scan.
            if(Build.VERSION.SDK_INT >=18 && location.isFromMockProvider())
            {
                callback.onStatus(context.getString(R.string.please_disable_mock_location) , false);
            }
            else
            {
                MyApplication.mockLocationApps = "";


                // The scan runs first and fills mockLocationApps even when the setting check then
                // fails. A fix is rejected only when both are true, and the list is appended to
                // the message.
                if(findMockLocationApps(context) && isMockLocationEnabled(context))
                {
                    callback.onStatus(context.getString(R.string.please_disable_mock_apps) + "\n"+MyApplication.mockLocationApps , false);
                }
                else {
                    lastLocation.set(location);
                    if (callback != null) {
                        callback.onLocationChanged(location);
                    }
                }
            }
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
     * Removes both listeners. A failure on one is logged and the other is still removed.
     */
    public void stopUpdates() {
        if (locationManager == null) {
            return;
        }
        for (int i = 0; i < listeners.length; i++) {
            try {
                locationManager.removeUpdates(listeners[i]);
            } catch (Exception ex) {
                Log.i(TAG, "fail to remove location listners, ignore", ex);
            }
        }
    }



}
