package com.cyvadex.tajsoft;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.cyvadex.tajsoft.connection.model.UserProfile;
import com.cyvadex.tajsoft.helper.Preferences;
import com.cyvadex.tajsoft.helper.VpnLocationManager;
import com.cyvadex.tajsoft.model.AccountStatus;
import com.cyvadex.tajsoft.model.TrackingConfig;
import com.google.android.gms.maps.model.LatLng;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;

/**
 * The app's shared state: sign-in, push token, location fix and the VPN session.
 */
public class MyApplication extends Application {

    /**
     * Sign-in flag and the stored profile.
     */
    public static Preferences session;
    /**
     * VPN session data of the current connection.
     */
    public static Preferences storage;
    /**
     * The signed-in profile; its token authorises the API calls.
     */
    public static UserProfile currentUser;
    /**
     * Push token, null until the push service hands one over.
     */
    public static String firebaseId;
    /**
     * Preferences file of the push token; apart from the session's, so logout keeps it.
     */
    public static final String PUSH_PREFS = "push";
    public static LatLng currentLatLng;
    public static VpnLocationManager locationFinder;
    public static String connectionState = "IDLE";
    public static String mockLocationApps = "";
    public static TrackingConfig trackingConfig;
    public static AccountStatus vpnStatus;
    public static String label = "";
    /**
     * Server name sent with the VPN profile request; empty lets the server choose.
     */
    public static String requestKey = "";

    public static AccountStatus getSessionData() {
        return vpnStatus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new Preferences(this);
        storage = new Preferences(this);
        currentUser = session.getUserProfile();
        firebaseId = getSharedPreferences(PUSH_PREFS, MODE_PRIVATE).getString("token", null);
        locationFinder = new VpnLocationManager(this);
        // The drawer loads its URL icons (the profile picture) through this loader.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
                Picasso.get().load(uri).placeholder(placeholder).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                Picasso.get().cancelRequest(imageView);
            }
        });
    }
}
