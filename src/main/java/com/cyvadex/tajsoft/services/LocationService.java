/*
 * Runs as a started, unbound service that tracks the device position and reports it to the server
 * while counting down a time allowance and a data allowance. onCreate loads the token, device id
 * and tracking configuration from Preferences. It then starts the location tracker, schedules a
 * report every 24 seconds and starts a one-second countdown of timeLeft. Every new fix and every
 * scheduled tick go through sendLocation, which cancels an already enqueued request before sending
 * a new one. Byte counts arriving through e update the remaining quota, and at zero a final report
 * is sent and the service stops. Registered ProgressListeners hear about time and quota changes,
 * and onDestroy stops the tracker, drops pending callbacks and clears the listeners.
 */
package com.cyvadex.tajsoft.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.connection.API;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.model.UserProfile;
import com.cyvadex.tajsoft.connection.response.BaseResponse;
import com.cyvadex.tajsoft.model.TrackingConfig;
import com.cyvadex.tajsoft.location.LocationConfig;
import com.cyvadex.tajsoft.location.LocationTracker;
import com.cyvadex.tajsoft.location2.ProgressListener;
import com.cyvadex.tajsoft.helper.DateFormatter;
import com.cyvadex.tajsoft.helper.Preferences;
import com.google.android.gms.maps.model.LatLng;

import de.blinkt.openvpn.core.m;
import de.blinkt.openvpn.core.r;
import de.blinkt.openvpn.core.v;

import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LocationService extends Service implements v.b_2 {

    private static final String TAG = LocationService.class.getSimpleName();
    /**
     * Created on the first initializeLocationManager call and reused after that.
     */
    LocationTracker locationTracker;
    /**
     * Most recent fix; it stays null until the tracker delivers one, and both sendLocation and e
     * return early before that.
     */
    Location lastLocation;
    LocationConfig locationConfig;
    Handler handler, timerHandler;
    Preferences preferences;
    UserProfile userProfile;
    /**
     * Status request shared by sendLocation and e, so whichever sends next cancels the other's
     * request once it has been enqueued.
     */
    Call<BaseResponse> call;
    private m statusHandler = new m();
    API api;
    private static String deviceId = "";
    /**
     * Static, so listeners outlive a single service instance until onDestroy clears them.
     */
    private static Vector<ProgressListener> listeners = new Vector<>();
    /**
     * Loaded from Preferences in onCreate; holds the reference point, maximum distance, duration,
     * quota and the timeLeft counter that the one-second timer decrements.
     */
    public static TrackingConfig trackingConfig;

    /**
     * Handler() binds to the looper of the constructing thread, which is the main thread for a
     * service the system creates, so every posted runnable runs there.
     */
    public LocationService() {
        LocationConfig config = new LocationConfig();
        config.setUseGps(true);
        config.setUseNetwork(true);
        config.setUsePassive(true);
        config.setInterval(30_000);
        config.setDistance(20);
        locationConfig = config;

        handler = new Handler();
        timerHandler = new Handler();
        api = ApiClient.getApi();
    }


    /**
     * A listener added after the configuration is loaded gets the current timeLeft at once instead
     * of waiting for the next tick.
     */
    public static synchronized void addListener(ProgressListener listener) {
        if (trackingConfig != null) {
            listener.onTimeLeftChanged(trackingConfig.timeLeft);
        }
        listeners.add(listener);
    }

    @SuppressLint("MissingPermission")
    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager");

        if (locationTracker == null) {
            // Each fix is stored and reported immediately, in addition to the 24-second timer.
            locationTracker = new LocationTracker(this, locationConfig) {
                @Override
                public void onLocationReceived(Location location) {
                    lastLocation = location;
                    sendLocation();

                }

                @Override
                public void onLocationUnavailable() {

                }

                // A disabled provider shows a toast about enabling GPS and stops the whole
                // service.
                @Override
                public void onProviderDisabled(String provider) {
                    super.onProviderDisabled(provider);
                    r.m(getApplicationContext());
                    DateFormatter.showToastMessage(getApplicationContext(), getString(R.string.gps_is_disabled_want_to_enable_it));
                    stopSelf();
                }
            };
        }
        // start runs on every call, even when the tracker already existed.
        locationTracker.start();
    }


    public static synchronized void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void e(long inBytes, long outBytes, long diffIn, long diffOut) {
        if (trackingConfig == null)
            return;
        // Quota left is the allowance minus the bytes since the tunnel started, the first two
        // values (the last two are those since the last report). For example, allowance 100000,
        // 60000 in and 30000 out gives 10000; anything below zero is clamped to 0.
        long left = trackingConfig.getQuota() - (inBytes + outBytes);

        left = left <= 0 ? 0 : left;
        trackingConfig.setLeftQuota(left);
        // At zero any pending request is cancelled and a final report is sent; the service stops
        // only when a response arrives, while a failure just logs and leaves it running.
        if (left <= 0L) {
            if (call != null && call.isExecuted()) {
                call.cancel();
            }
            // Without any fix no final report is possible, so the service keeps running.
            if (lastLocation == null)
                return;
            call = api.updateUserStatus(userProfile.getToken(),
                    lastLocation.getLatitude() + "", lastLocation.getLongitude() + "", lastLocation.getBearing() + "",
                    deviceId, trackingConfig.getDuration(), trackingConfig.getQuota());
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                    stopSelf();
                }

                @Override
                public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                    if (!call.isCanceled()) {
                        Log.e(TAG, t.getMessage() + "");
                    }

                }
            });

        } else {
            // Listeners hear only positive quota; at zero they get no notice before the service
            // stops.
            for (ProgressListener listener : listeners) {
                listener.onQuotaLeftChanged(left);
            }
        }
    }

    void sendLocation() {
        if (lastLocation == null) {
            return;
        }
        // Tracking switched off in Preferences suppresses both timer-driven and fix-driven
        // reports.
        if (!preferences.isTrackingEnabled()) {
            return;
        }
        if (call != null && call.isExecuted()) {
            call.cancel();
        }

        // The distance to the configured point is compared with getMaxDistance; beyond it
        // r.m(this) is called, but the report below is still sent.
        try{
//        check whether the current location is beyond the allowed distance
            double allowable = DateFormatter.distanceMeters(
                    lastLocation.getLatitude(),
                    lastLocation.getLongitude(),
                    trackingConfig.getLatitude(),
                    trackingConfig.getLongitude()
            );

            if (allowable > trackingConfig.getMaxDistance()) {
                r.m(this);
            }
        }catch (Exception e){
            r.m(this);
            DateFormatter.showToastMessage(this, e.getMessage()+"");

            stopSelf();
            e.printStackTrace();
        }






        // Latitude, longitude and bearing are sent as strings built by concatenation, together
        // with the device id, duration and quota.
        call = api.updateUserStatus(userProfile.getToken(), lastLocation.getLatitude() + "",
                lastLocation.getLongitude() + "", lastLocation.getBearing() + "",
                deviceId, trackingConfig.getDuration(), trackingConfig.getQuota());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                // A null body, as with a non-2xx reply, is routed to onFailure wrapped in an
                // HttpException, which only logs.
                if (baseResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On success the position is saved in Preferences as floats and published through
                // MyApplication.currentLatLng.
                if (! baseResponse.error) {
                    preferences.setLatitude((float) lastLocation.getLatitude());
                    preferences.setLongitude((float) lastLocation.getLongitude());
                    MyApplication.currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                }else {
                    // A server error either logs the user out, when it asks for a new login, or
                    // shows its message as a toast and a dialog; in both cases the service stops.
                    if (baseResponse.isNeedLogin()) {
                        if (preferences != null) {
                            preferences.logout();
                        }
                    } else {
                        Toast.makeText(LocationService.this, baseResponse.message, Toast.LENGTH_SHORT).show();
                        DateFormatter.showDialog(LocationService.this, getString(R.string.error), baseResponse.message, null);
                    }
                    stopSelf();
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                // Cancellation happens whenever a newer request replaces this one, so it is not
                // logged.
                if (!call.isCanceled()) {
                    Log.e(TAG, t.getMessage() + "");
                }

            }
        });

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        // Preferences must exist first because the device id, profile and tracking configuration
        // are read from it.
        preferences = new Preferences(this);
        deviceId = preferences.getUuid();
        userProfile = preferences.getUserProfile();
        trackingConfig = preferences.getGpsPoint();
        v.a(this);
        initializeLocationManager();


        // First report after 24 seconds, then one every 24 seconds because the runnable posts
        // itself again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendLocation();
                handler.postDelayed(this, 24_000);
            }
        }, 24_000);

        Log.e(TAG, trackingConfig.toString());

        // With timeLeft at 3, three ticks bring it to 0 and stopSelf is called; the runnable still
        // reposts itself, and onDestroy removes it.
        timerHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         trackingConfig.timeLeft--;

                                         for (ProgressListener listener : listeners) {
                                             listener.onTimeLeftChanged(trackingConfig.timeLeft);
                                         }
                                         if (trackingConfig.timeLeft <= 0) {
                                             stopSelf();
                                         }

                                         timerHandler.postDelayed(this, 1000);
                                     }
                                 }

                , 1000);

    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        if (locationTracker != null) {
            locationTracker.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        // The list is static, so clearing it here keeps old listeners from receiving updates from
        // a later instance.
        try {
            listeners.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        v.z(this);
        m.d();
        r.m(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system recreate the service after it is killed, and all setup
        // lives in onCreate, so nothing here depends on the intent.
        return START_STICKY;
    }
}
