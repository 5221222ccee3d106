/*
 * Drives a one-shot start sequence that normally ends in a single statusCallback.onResult: failure
 * when Play services are missing, permission is denied or the tracker reports a status, and
 * success once a fix is saved. Two flags hold the state: starting is true from startVpn until a
 * result or cancel, and cancelled lets cancel() stop a sequence that is waiting on a permission
 * prompt or a fix. activity and statusCallback must be set before startVpn, because the Play
 * services check, the GPS dialog and several onResult calls use them without a null check.
 */
package com.cyvadex.tajsoft.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.location2.LocationListener;
import com.cyvadex.tajsoft.location2.ResultListener;
import com.google.android.gms.maps.model.LatLng;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

/**
 * The start sequence is: Play services check, location permission, one location fix stored in
 * MyApplication, then statusCallback.onResult. statusCallback.onProgress reports each step.
 */
public class VpnLocationManager {
    private final String TAG = VpnLocationManager.class.getSimpleName();
    private Activity activity;
    private Context context;
    private LocationTracker locationFinder;
    private ResultListener statusCallback;
    /**
     * Set by cancel(). Cleared by startVpn and by whichever of requestLocation or
     * onLocationChanged sees it next.
     */
    private boolean cancelled = false;
    /**
     * True while a start is in progress; isStarting exposes it.
     */
    private boolean starting = false;
    /**
     * Passed to every LocationTracker this class creates.
     */
    LocationListener locationCallback = new LocationListener() {
        @Override
        public void onStatus(String message, boolean gpsDisabled) {
            if (gpsDisabled)
                showEnableGpsDialog();
            if (locationFinder != null) {
                locationFinder.stopUpdates();
                locationFinder = null;
            }
            starting = false;
            statusCallback.onResult(false, message);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "user location found! (" + location.getLatitude() + "," + location.getLongitude() + ")");

            // A fix that arrives after cancel() is dropped, the tracker is stopped and dropped, and
            // the flag is reset so the next start is not blocked.
            if (cancelled) {
                if (locationFinder != null) {
                    locationFinder.stopUpdates();
                    locationFinder = null;
                }
                starting = false;
                cancelled = false;
                return;
            }

            if (statusCallback != null)
                statusCallback.onProgress(context.getString(R.string.update_current_gps_connect_location));
            // The fix is kept both in memory and in storage; storage takes floats, so the stored
            // coordinates lose precision.
            MyApplication.currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            MyApplication.storage.setLatitude((float) location.getLatitude());
            MyApplication.storage.setLongitude((float) location.getLongitude());
            if (locationFinder != null) {
                locationFinder.stopUpdates();
                locationFinder = null;
            }

            starting = false;
            statusCallback.onResult(true, null);
        }
    };

    public VpnLocationManager(Context context) {
        this.context = context;
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Yes opens the system location settings
     * from activity, and No only closes the dialog; neither restarts the sequence.
     */
    private void showEnableGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(context.getString(R.string.gps_is_disabled_want_to_enable_it));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.yes), (dialog, id) -> {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });
        builder.setNegativeButton(context.getString(R.string.no), (dialog, id) -> {
            dialog.cancel();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void requestLocation() {
        Log.i(TAG, "get user location");
        if (statusCallback != null)
            statusCallback.onProgress(context.getString(R.string.getting_current_gps_connect_location));

        // A cancel that arrived before this point ends the sequence silently and clears both
        // flags.
        if (cancelled) {
            starting = false;
            cancelled = false;
            return;
        }

        // onPermissionGranted() creates the tracker, unless the start was cancelled meanwhile, and
        // calls requestLocation again, which then passes this check. onPermissionDenied() ends
        // the start with a failed result.
        if (!DateFormatter.hasLocationPermission(context)) {
            PermissionListener permissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    if (locationFinder == null && !cancelled)
                        locationFinder = new LocationTracker(context, locationCallback);
                    requestLocation();
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    // Ends the start as a failure with no message and no GPS dialog.
                    locationCallback.onStatus(null, false);
                }
            };

            TedPermission.with(context)
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .check();
            return;
        }

        // Permission is already held here, so the tracker starts at once. The null check keeps a
        // tracker created in onPermissionGranted.
        if (locationFinder == null)
            locationFinder = new LocationTracker(context, locationCallback);
    }

    /**
     * Stops any running tracker and marks the sequence cancelled. A fix that arrives later is
     * dropped, and a permission grant still pending skips creating a tracker.
     */
    public void cancel() {
        if (locationFinder != null) {
            locationFinder.stopUpdates();
            locationFinder = null;
        }
        cancelled = true;
        starting = false;
    }

    /**
     * Checks Play services first. On failure with a callback set, it drops any tracker, clears
     * starting and reports the unsupported text; otherwise requestLocation continues.
     */
    public void checkPlayServicesAndLocate() {
        Log.i(TAG, "Check if google play services installed");

        if (statusCallback != null)
            statusCallback.onProgress(context.getString(R.string.checking_google_play_services));

        if (!DateFormatter.checkPlayServices(activity)) {
            if (statusCallback != null) {
                if (locationFinder != null) {
                    locationFinder.stopUpdates();
                    locationFinder = null;
                }
                starting = false;
                statusCallback.onResult(false, context.getString(R.string.google_play_services_unsupported_text));
            }
            return;
        }
        requestLocation();
    }

    public boolean isStarting() {
        return starting;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setStatusCallback(ResultListener statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * Entry point: clears cancelled and the earlier position so a stale fix is not taken for this
     * run, marks starting, reports progress, then begins the checks.
     */
    public void startVpn() {
        Log.i(TAG, "Starting VPN Process");

        cancelled = false;
        starting = true;
        MyApplication.currentLatLng = null;
        if (statusCallback != null)
            statusCallback.onProgress(context.getString(R.string.starting_vpn_service));
        checkPlayServicesAndLocate();
    }
}
