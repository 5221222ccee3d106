package com.cyvadex.tajsoft.fragments;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.cyvadex.tajsoft.AppTestSupport;
import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.activities.activityAdsPicture;
import com.cyvadex.tajsoft.activities.activityAdsVideo;
import com.cyvadex.tajsoft.activityMain;
import com.cyvadex.tajsoft.services.LocationService;
import com.cyvadex.tajsoft.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.Collections;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Issue 6: connect and disconnect the VPN from the home screen, the ad screens, tracking while
 * connected.
 */
public class VpnConnectTest extends AppTestSupport {

    private static final String AMAL = "249912345678", BADR = "249911111111", SALMA = "249922222222";
    private ActivityController<activityMain> mainScreen;
    private activityMain main;
    private fragmentMain home;
    private ServiceController<LocationService> tracking;

    /** Closes what the test opened: the VPN engine's and the service's listeners are process-wide. */
    @After
    public void closeScreens() {
        if (tracking != null) tracking.destroy();
        LocationService.removeListener(home);
        if (mainScreen != null) mainScreen.pause().stop();
    }

    private void homeFor(String phone, boolean locationAllowed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(phone);
        if (locationAllowed) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        mainScreen = Robolectric.buildActivity(activityMain.class).setup();
        main = mainScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        home = (fragmentMain) main.getFragmentManager().findFragmentByTag("fragmentMain");
    }

    private static void fixAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Connect, Continue in the confirm dialog, and a fix at the place. */
    private void connectAt(double lat, double lng) {
        click(home.btnConnect);
        click(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button));
        fixAt(lat, lng);
    }

    /** A screen's result, handed back to the fragment as the host does. */
    private void answer(Intent request, int result, Intent data) {
        shadowOf(main).receiveResult(request, result, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void finishAd(Intent ad, Activity screen) {
        assertTrue(screen.isFinishing());
        answer(ad, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The system's VPN consent screen, which a new user answers with OK. */
    private void allowVpn() {
        Intent consent = nextScreen(main);
        assertNull(consent.getComponent());
        ShadowVpnService.setPrepareResult(null);
        answer(consent, Activity.RESULT_OK, null);
    }

    private void assertConnectedAt(String place) {
        waitUntil(() -> "CONNECTED".equals(OpenVPNService.I0()) && "CONNECTED".equals(home.tvStatus.getText().toString()));
        assertEquals(View.VISIBLE, home.llExtraInfo.getVisibility());
        assertEquals(place, home.tvPlaceTitle.getText().toString());
    }

    private void assertIdle() {
        assertEquals("DISCONNECTED", OpenVPNService.I0());
        assertEquals("Connect", home.btnConnect.getText().toString());
        assertEquals("Ready", home.tvStatus.getText().toString());
    }

    @Test
    public void adFreeAccountConnectsAndTracksUntilTimeRunsOut() throws Exception {
        homeFor(AMAL, true);
        connectAt(15.5009, 32.5601);
        allowVpn();
        assertConnectedAt("Central Library");

        Intent service = shadowOf(main).getNextStartedService();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = service.getComponent();
        shadowOf(main.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        tracking = Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        fixAt(15.5008, 32.5600);
        String token = MyApplication.currentUser.getToken();
        waitUntil(() -> StubServer.statusReports().stream().anyMatch(r -> token.equals(r.get("token")) && "15.5008".equals(r.get("a1"))));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("29:59", home.tvLeftDuration.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("500.0 MB", home.tvLeftQuota.getText().toString());

        // Robolectric moves the clock on by a frame at each redraw, so the one-second ticks fall
        // a little behind (about 15 s in 30 min): a minute more is past the time left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1800 + 60));
        assertTrue(shadowOf(tracking.get()).isStoppedBySelf());
        shadowOf(main.getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        tracking.destroy();
        tracking = null;
        assertIdle();
    }

    @Test
    public void trackingStopsVpnFarFromThePoint() throws Exception {
        homeFor(AMAL, true);
        connectAt(15.5009, 32.5601);
        allowVpn();
        assertConnectedAt("Central Library");
        tracking = Robolectric.buildService(LocationService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);

        // About 2 km from the point, which allows 500 m.
        fixAt(15.5190, 32.5601);
        waitUntil(() -> "Ready".equals(home.tvStatus.getText().toString()));
        assertIdle();
    }

    @Test
    public void connectWhileConnectedDisconnects() throws Exception {
        homeFor(AMAL, true);
        connectAt(15.5009, 32.5601);
        allowVpn();
        assertConnectedAt("Central Library");

        click(home.btnConnect);
        assertIdle();
        // Going idle clears the VPN session's data, not the sign-in.
        assertNull(MyApplication.storage.getGpsPoint());
        assertTrue(MyApplication.session.isLoggedIn());
    }

    @Test
    public void pictureAdConnectsAfterOk() throws Exception {
        homeFor(BADR, true);
        connectAt(15.5009, 32.5601);
        Intent ad = nextScreen(main);
        assertEquals("ad_picture.png", ad.getStringExtra("filename"));
        activityAdsPicture screen = open(activityAdsPicture.class, ad);
        View ok = screen.findViewById(R.id.btnOk);
        waitUntil(ok::isEnabled);
        assertEquals("DISCONNECTED", OpenVPNService.I0());

        click(ok);
        finishAd(ad, screen);
        allowVpn();
        assertConnectedAt("Central Library");
    }

    @Test
    public void closedAdLeavesItIdle() throws Exception {
        homeFor(BADR, true);
        connectAt(15.5009, 32.5601);
        Intent ad = nextScreen(main);
        activityAdsPicture screen = open(activityAdsPicture.class, ad);

        click(screen.findViewById(R.id.btnClose));
        finishAd(ad, screen);
        assertIdle();
    }

    @Test
    public void videoAdConnectsWhenPlayedToEnd() throws Exception {
        homeFor(SALMA, true);
        connectAt(15.5009, 32.5601);
        Intent ad = nextScreen(main);
        assertEquals(activityAdsVideo.class.getName(), ad.getComponent().getClassName());
        activityAdsVideo screen = open(activityAdsVideo.class, ad);
        VideoView video = screen.findViewById(R.id.vvAds);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/Files/ad_video.mp4"));
        assertEquals("DISCONNECTED", OpenVPNService.I0());

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        finishAd(ad, screen);
        allowVpn();
        assertConnectedAt("Central Library");
    }

    @Test
    public void placeWithoutPointShowsServerMessage() throws Exception {
        homeFor(AMAL, true);
        connectAt(14.0, 30.0);
        waitUntil(() -> dialogShows("no free internet point near you"));
        assertEquals("DISCONNECTED", OpenVPNService.I0());
    }

    @Test
    public void deniedLocationLeavesItIdle() throws Exception {
        homeFor(AMAL, false);
        click(home.btnConnect);
        click(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button));
        fixAt(15.5009, 32.5601);

        assertNull(home.vpnProfileCall);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("DISCONNECTED", OpenVPNService.I0());
    }
}
