/*
 * Wraps one private SharedPreferences file. It holds the sign-in flag, device UUID, app version,
 * last latitude and longitude, and JSON copies of the tracking point, user profile, VPN label and
 * session status. Most setters write through the one shared editor and commit at once.
 * saveGpsPoint and saveUserProfile instead use a fresh editor with apply, which updates memory at
 * once and writes to disk later. Because the editor is shared, a removal left uncommitted is
 * written by whichever commit comes next.
 */
package com.cyvadex.tajsoft.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.cyvadex.tajsoft.connection.model.UserProfile;
import com.cyvadex.tajsoft.model.AccountStatus;
import com.cyvadex.tajsoft.model.TrackingConfig;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

@SuppressLint("CommitPrefEdits")
public class Preferences {

    // Shared Preferences
    SharedPreferences prefs;

    // Editor for Shared preferences
    Editor editor;

    // Context
    Context context;


    int defaultNone = 0;
    int defaultVersion = 1;

    // Shared pref file name
    private static final String PREF_NAME = "Filetto";

    private static String TAG = Preferences.class.getSimpleName();

    // Constructor
    public Preferences(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        int storedVersion = getAppVersion();
        int newestVersion = 6;
        // A stored version above 6 clears all data and resets the version to 1. A missing version
        // reads as 1, so a fresh install is left alone.
        if (newestVersion < storedVersion) {
            Log.e(TAG, "Old version, logout!");
            logout();
            setAppVersion(defaultVersion);
        }
    }


    public String getUuid() {
        return prefs.getString("con_uuid", "");
    }

    public void logout() {
        // Clears every key, including the version and location, not only the sign-in flag.
        editor.clear();
        editor.commit();
        Log.d(TAG, "User Logout !");
    }

    /**
     * Clears the VPN session data and the last location; the sign-in stays.
     */
    public void clear() {
        // These removals are only written by the commit inside clearLocation, so that call must
        // stay last. Removing the point also makes isTrackingEnabled false.
        editor.remove("current_gps_point");
        editor.remove("vpn_label");
        editor.remove("vpn_session");
        clearLocation();
    }

    public void clearLocation()
    {
        editor.remove("user_lat");
        editor.remove("user_lng");
        // commit changes
        editor.commit();
    }


    public TrackingConfig getGpsPoint() {
        String json = prefs.getString("current_gps_point", null);
        // Returns null when no point has been saved. A saved point is parsed anew on each call, so
        // changes to the returned object are not stored.
        if (json == null) {
            return null;
        } else {
            return new Gson().fromJson(json, TrackingConfig.class);
        }
    }


    public UserProfile getUserProfile() {
        String json = prefs.getString("user_profile", null);
        if (json == null) {
            return null;
        } else {
            return new Gson().fromJson(json, UserProfile.class);
        }
    }

    public int getAppVersion() {
        return prefs.getInt("appVersion", defaultVersion);
    }



    /**
     * Get stored session data
     */

    public double getLatitude() {
        // The value is stored as a float, so the double returned has only float precision. When
        // nothing is saved it returns 0, which getLatLng turns into 0,0.
        return prefs.getFloat("user_lat", 0);
    }


    public double getLongitude() {
        return prefs.getFloat("user_lng", 0);
    }

    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }


    /**
     * Tracking runs while a session's point is saved.
     */
    public boolean isTrackingEnabled() {
        return getGpsPoint() != null;
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("isLoggedIn", false);
    }

    public void setUuid(String uuid) {
        editor.putString("con_uuid", uuid);
        editor.commit();
    }

    public void setLoggedIn(boolean isLoggedIn) {
        editor.putBoolean("isLoggedIn", isLoggedIn);
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }

    public void setAppVersion(int version) {
        editor.putInt("appVersion", version);
        editor.commit();
        Log.d(TAG, "Changed Support from version " + getAppVersion() + " to version: " + version);
    }

    public void setLatitude(float v) {
        editor.putFloat("user_lat", v);
        editor.commit();
    }

    public void setLongitude(float v) {
        editor.putFloat("user_lng", v);
        editor.commit();
    }

    /**
     * A null point is ignored and leaves any saved point in place; otherwise the same object is
     * returned.
     */
    public TrackingConfig saveGpsPoint(TrackingConfig point) {
        if (point == null) {
            return null;
        }
        String json = new Gson().toJson(point, TrackingConfig.class);
        prefs.edit().putString("current_gps_point", json).apply();
        return point;
    }


    public void saveLabel(String label) {
        editor.putString("vpn_label", label);
        editor.commit();
    }

    public void saveSessionData(AccountStatus status) {
        editor.putString("vpn_session", new Gson().toJson(status, AccountStatus.class));
        editor.commit();
    }

    public UserProfile saveUserProfile(UserProfile profile) {
        if (profile == null) {
            return null;
        }
        String json = new Gson().toJson(profile, UserProfile.class);
        prefs.edit().putString("user_profile", json).apply();
        return profile;
    }



}
