package com.cyvadex.tajsoft;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvadex.tajsoft.connection.API;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.model.UserProfile;
import com.cyvadex.tajsoft.connection.response.ProfileUpdateResponse;
import com.cyvadex.tajsoft.services.LocationService;
import com.cyvadex.tajsoft.stubserver.StubServer;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.m;
import de.blinkt.openvpn.core.v;

/**
 * Does the host's part for the tests: the server stand-in, Picasso's provider, the app's
 * process-wide state as a new process has it, and waiting on the main looper for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    @Before
    public void startHost() {
        StubServer.start();
        MyApplication.firebaseId = null;
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        MyApplication.connectionState = "IDLE";
        MyApplication.trackingConfig = null;
        MyApplication.currentLatLng = null;
        MyApplication.vpnStatus = null;
        // As in a new process, no screen of an earlier test still listens to the VPN or tracking.
        ReflectionHelpers.<List<?>>getStaticField(v.class, "stateListeners").clear();
        ReflectionHelpers.<List<?>>getStaticField(v.class, "byteListeners").clear();
        ReflectionHelpers.<List<?>>getStaticField(LocationService.class, "listeners").clear();
        LocationService.trackingConfig = null;
    }

    @After
    public void stopVpn() {
        m.d();
        ReflectionHelpers.setStaticField(ApiClient.class, "api", null);
    }

    /**
     * From here on every API call is answered with an HTTP error status (404 under /Files/), as
     * by a server that is down or moved. Screens made after this call use it.
     */
    public static void serverAnswersWithErrorStatus() {
        ReflectionHelpers.setStaticField(ApiClient.class, "api", ApiClient.create(ApiClient.BASE_URL + "Files/"));
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 seconds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for a picture that Picasso loads: its loader hands finished loads over in batches
     * after 200 ms, so the clock moves on as well.
     */
    public static void waitForPicture(BooleanSupplier shown) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shown.getAsBoolean();
        });
    }

    /**
     * A tap, then the main looper runs, as it would before a person's next tap (ButterKnife's
     * click debouncing re-enables clicks from the looper).
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next screen the activity starts, waited for.
     */
    public static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The push token that Firebase hands the app after its start, waited for.
     */
    public static String pushToken() {
        waitUntil(() -> MyApplication.firebaseId != null);
        return MyApplication.firebaseId;
    }

    /**
     * Signs in by phone and code through the server, and keeps the profile as activityOTP does.
     */
    public static UserProfile signIn(String phone) throws Exception {
        API api = ApiClient.getApi();
        api.checkPhone(phone).execute();
        ProfileUpdateResponse res = api.checkOTP(phone, StubServer.codeFor(phone), pushToken(), "robolectric", "35").execute().body();
        MyApplication.session.saveUserProfile(res.profile);
        MyApplication.session.setLoggedIn(true);
        MyApplication.currentUser = res.profile;
        return res.profile;
    }

    /**
     * Registers a new account through the server and signs in as it.
     */
    public static UserProfile signInAsNewUser(String name, String phone) throws Exception {
        ApiClient.getApi().doRegister(name, phone, "male", pushToken(), "robolectric", "35", 6, "1.0").execute();
        return signIn(phone);
    }

    /**
     * The visible text view under this view that shows the text, or null.
     */
    public static View viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean showsText(View view, String text) {
        return viewWithText(view, text) != null;
    }

    /**
     * Whether the latest dialog is showing and holds the text.
     */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text);
    }
}
