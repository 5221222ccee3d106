/*
 * Tests the home screen's VPN connect flow under Robolectric. homeFor signs in and opens
 * activityMain with the chosen location and VPN permissions. connectAt taps Connect, confirms the
 * dialog and feeds a GPS fix; the place title, the status text and OpenVPNService.I0() are then
 * checked. The accounts differ in the ads the server gives them, and TARIQ is first registered in
 * its test. Ad and consent screens run as separate activities, and their results go back to the
 * home through receiveResult while the home is driven through its lifecycle. Tracking is a
 * LocationService built from the intent main started, moved on by idling the main looper.
 */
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

import androidx.appcompat.app.AlertDialog;

import com.cyvadex.tajsoft.AppTestSupport;
import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.activities.activityAdsPicture;
import com.cyvadex.tajsoft.activities.activityAdsVideo;
import com.cyvadex.tajsoft.activityMain;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.services.LocationService;
import com.cyvadex.tajsoft.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Connect and disconnect the VPN from the home screen, the ad screens, tracking while
 * connected.
 */
public class VpnConnectTest extends AppTestSupport {

    private static final String AMAL = "249912345678", BADR = "249911111111", SALMA = "249922222222", TARIQ = "249966602345";
    /**
     * Kept so tests can take the home through pause, stop, restart and resume, as the system does
     * around other screens.
     */
    private ActivityController<activityMain> mainScreen;
    private activityMain main;
    /**
     * Found by the tag "fragmentMain" once setup has run; the assertions read its views and
     * fields.
     */
    private fragmentMain home;
    /**
     * Set only by tests that start tracking. Tests that destroy the service themselves reset it to
     * null, so closeScreens never destroys it twice.
     */
    private ServiceController<LocationService> tracking;

    /** Closes what the test opened: the VPN engine's and the service's listeners are process-wide. */
    @After
    public void closeScreens() {
        // The service goes first, then the home's listener, then the screen.
        if (tracking != null) tracking.destroy();
        LocationService.removeListener(home);
        if (mainScreen != null) mainScreen.pause().stop();
    }

    /** The home screen, signed in; vpnAllowed: the phone has allowed the app's VPN before. */
    private void homeFor(String phone, boolean locationAllowed, boolean vpnAllowed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(phone);
        // With a null prepare result no consent is needed. Left unset, the connect attempt starts
        // a consent intent, which the vpnAllowed=false tests read as the next started activity.
        if (vpnAllowed) ShadowVpnService.setPrepareResult(null);
        if (locationAllowed) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        // Both providers start enabled; gpsOffAndNoStaysIdleWhenFixesCome turns GPS off again
        // after this.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        mainScreen = Robolectric.buildActivity(activityMain.class).setup();
        main = mainScreen.get();
        // Runs pending main-thread work before the fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        home = (fragmentMain) main.getFragmentManager().findFragmentByTag("fragmentMain");
    }

    private static void fixAt(double lat, double lng) {
        fixAt(lat, lng, LocationManager.GPS_PROVIDER);
    }

    private static void fixAt(double lat, double lng, String provider) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is stamped with the current time. The idle that follows delivers it to
        // main-thread listeners before fixAt returns.
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Connect, Continue in the confirm dialog, and a fix at the place. */
    private void connectAt(double lat, double lng) {
        click(home.btnConnect);
        // In this dialog the cancel_button view is the one that goes ahead, so clicking it
        // continues the connect.
        click(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button));
        fixAt(lat, lng);
    }

    /** A screen's result, handed back to the fragment as the host does. */
    private void answer(Intent request, int result, Intent data) {
        // Hands the result straight over without touching main's lifecycle; used where the home
        // was never stopped.
        shadowOf(main).receiveResult(request, result, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void finishAd(Intent ad, Activity screen) {
        // The ad screen must have called finish. Its result code and data then become the answer
        // to the request that started it.
        assertTrue(screen.isFinishing());
        answer(ad, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Back from a screen over the home, which stopped: it starts, gets the result, then resumes. */
    private void backToHome(Intent request, int result, Intent data) {
        // Order matters: restart takes the stopped home back to started, the result arrives before
        // resume as on a device, and idle then runs whatever the result posted.
        mainScreen.restart();
        shadowOf(main).receiveResult(request, result, data);
        mainScreen.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picture ad over the home, seen to its OK. */
    private void watchPictureAd() {
        Intent ad = nextScreen(main);
        // The ad intent is read first, then the home is paused and stopped as a full-screen
        // activity would leave it; backToHome brings it back.
        mainScreen.pause().stop();
        activityAdsPicture screen = open(activityAdsPicture.class, ad);
        View ok = screen.findViewById(R.id.btnOk);
        // The test waits until the OK button is enabled before clicking it.
        waitForPicture(ok::isEnabled);
        click(ok);
        backToHome(ad, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The running tracking service, as the system starts it. */
    private ServiceController<LocationService> startTracking() {
        // Runs the intent main started for tracking through create and startCommand, with flags 0
        // and start id 1.
        return Robolectric.buildService(LocationService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
    }

    private void assertConnectedAt(String place) {
        // I0 and the fragment's status text must both read "CONNECTED"; one without the other
        // keeps the wait going.
        waitUntil(() -> "CONNECTED".equals(OpenVPNService.I0()) && "CONNECTED".equals(home.tvStatus.getText().toString()));
        assertEquals(View.VISIBLE, home.llExtraInfo.getVisibility());
        assertEquals(place, home.tvPlaceTitle.getText().toString());
    }

    /** Amal (no ads) connected at the Central Library. */
    private void connectedAtTheLibrary() throws Exception {
        homeFor(AMAL, true, true);
        connectAt(15.5009, 32.5601);
        assertConnectedAt("Central Library");
    }

    private void assertIdle() {
        // Idle is three things at once: I0 is "DISCONNECTED", the button reads Connect again and
        // the status reads Ready.
        assertEquals("DISCONNECTED", OpenVPNService.I0());
        assertEquals("Connect", home.btnConnect.getText().toString());
        assertEquals("Ready", home.tvStatus.getText().toString());
    }

    @Test
    public void adFreeAccountConnectsAndTracksUntilTimeRunsOut() throws Exception {
        connectedAtTheLibrary();

        Intent service = shadowOf(main).getNextStartedService();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = service.getComponent();
        // The service is also listed as running with the ActivityManager shadow, so a query for
        // running services finds it. The list is emptied again before the service is destroyed.
        shadowOf(main.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        tracking = Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        fixAt(15.5008, 32.5600);
        String token = MyApplication.currentUser.getToken();
        // A report carrying this user's token and "15.5008" under a1 shows that the service sent
        // the fix on to the server.
        waitUntil(() -> StubServer.statusReports().stream().anyMatch(r -> token.equals(r.get("token")) && "15.5008".equals(r.get("a1"))));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the time left reads 29:59, so the session starts at 30:00. After two
        // more seconds, with no traffic recorded, the quota left reads 400.0 MB.
        assertEquals("29:59", home.tvLeftDuration.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("400.0 MB", home.tvLeftQuota.getText().toString());

        // Robolectric moves the clock on by a frame at each redraw, so the one-second ticks fall
        // a little behind (about 15 s in 30 min): a minute more is past the time left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1800 + 60));
        // Past the end of the session the service must have stopped itself, and the home must be
        // idle again.
        assertTrue(shadowOf(tracking.get()).isStoppedBySelf());
        shadowOf(main.getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        tracking.destroy();
        tracking = null;
        assertIdle();
    }

    @Test
    public void trackingStopsVpnFarFromThePoint() throws Exception {
        connectedAtTheLibrary();
        tracking = startTracking();

        // About 2 km from the point, which allows 500 m.
        fixAt(15.5190, 32.5601);
        // The stop arrives asynchronously, so the test waits for Ready before checking idle.
        waitUntil(() -> "Ready".equals(home.tvStatus.getText().toString()));
        assertIdle();
    }

    @Test
    public void connectWhileConnectedDisconnects() throws Exception {
        connectedAtTheLibrary();

        // A second tap while connected disconnects at once, with no confirm dialog.
        click(home.btnConnect);
        assertIdle();
        // Going idle clears the VPN session's data, not the sign-in.
        assertNull(MyApplication.storage.getGpsPoint());
        assertTrue(MyApplication.session.isLoggedIn());
    }

    @Test
    public void pictureAdConnectsAfterOk() throws Exception {
        homeFor(BADR, true, true);
        connectAt(15.5009, 32.5601);
        Intent ad = nextScreen(main);
        // The picture to show comes in the "filename" extra.
        assertEquals("ad_picture.png", ad.getStringExtra("filename"));
        activityAdsPicture screen = open(activityAdsPicture.class, ad);
        View ok = screen.findViewById(R.id.btnOk);
        waitForPicture(ok::isEnabled);
        // The VPN must not connect while the ad is still up.
        assertEquals("DISCONNECTED", OpenVPNService.I0());

        click(ok);
        finishAd(ad, screen);
        assertConnectedAt("Central Library");
    }

    @Test
    public void newAccountWithAdConnectsOnTheTapAfterAllowingVpn() throws Exception {
        signInAsNewUser("Tariq Adam", TARIQ);
        homeFor(TARIQ, true, false);
        connectAt(15.6449, 32.4781);
        watchPictureAd();
        Intent consent = nextScreen(main);
        // A null component marks the consent intent rather than one of the app's activities.
        assertNull(consent.getComponent());
        mainScreen.pause().stop();
        // Here the home is stopped under the consent screen, and consent is granted before the
        // answer comes back.
        ShadowVpnService.setPrepareResult(null);
        // The consent's answer does not connect (request 1 only ends the attempt): the home
        // is ready for the next tap.
        backToHome(consent, Activity.RESULT_OK, null);
        assertIdle();

        // The second tap goes through the ad again and this time connects.
        connectAt(15.6449, 32.4781);
        watchPictureAd();
        assertConnectedAt("Omdurman Market");
        tracking = startTracking();
        fixAt(15.6449, 32.4781);
        String token = MyApplication.currentUser.getToken();
        // A report with the new account's token shows that tracking runs for it while the VPN
        // stays connected.
        waitUntil(() -> StubServer.statusReports().stream().anyMatch(r -> token.equals(r.get("token"))));
        assertEquals("CONNECTED", OpenVPNService.I0());
    }

    @Test
    public void adFreeAccountConnectsOnTheTapAfterAllowingVpn() throws Exception {
        homeFor(AMAL, true, false);
        connectAt(15.5011, 32.5604);
        Intent consent = nextScreen(main);
        assertNull(consent.getComponent());
        // The permission screen is a dialog: the home is only paused under it.
        mainScreen.pause();
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        mainScreen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertIdle();

        connectAt(15.5011, 32.5604);
        assertConnectedAt("Central Library");
        // For this account the second tap starts no further screen: no ad and no consent.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Bytes through the tunnel since it started, in MB; then the next byte-count report. */
    private static void traffic(int in, int out) {
        // Shifting left by 20 turns MB into bytes, so 4 becomes 4,194,304. Each call sets new
        // totals, not increments, and the two-second idle lets the next report read them.
        ShadowTrafficStats.setTotalRxBytes(in << 20);
        ShadowTrafficStats.setTotalTxBytes(out << 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void quotaLeftCountsDownFromTheAccountsQuotaAndEndsTheSession() throws Exception {
        connectedAtTheLibrary();
        tracking = startTracking();
        fixAt(15.5008, 32.5600);

        // Quota is 400 MB, and bytes in and out both count: 4 + 1 = 5 leaves 395.0.
        traffic(4, 1);
        assertEquals("395.0 MB", home.tvLeftQuota.getText().toString());
        // The totals are now 300 + 90 = 390, leaving 10.0.
        traffic(300, 90);
        assertEquals("10.0 MB", home.tvLeftQuota.getText().toString());
        // 300 + 110 = 410 is past 400, so the service stops itself and the home goes idle.
        traffic(300, 110);
        waitUntil(() -> shadowOf(tracking.get()).isStoppedBySelf());
        tracking.destroy();
        tracking = null;
        assertIdle();
    }

    @Test
    public void closedAdLeavesItIdle() throws Exception {
        homeFor(BADR, true, true);
        connectAt(15.5009, 32.5601);
        Intent ad = nextScreen(main);
        activityAdsPicture screen = open(activityAdsPicture.class, ad);

        // Closing the ad instead of confirming it must give a result that leaves the VPN idle.
        click(screen.findViewById(R.id.btnClose));
        finishAd(ad, screen);
        assertIdle();
    }

    @Test
    public void videoAdConnectsWhenPlayedToEnd() throws Exception {
        homeFor(SALMA, true, true);
        connectAt(15.5009, 32.5601);
        Intent ad = nextScreen(main);
        assertEquals(activityAdsVideo.class.getName(), ad.getComponent().getClassName());
        activityAdsVideo screen = open(activityAdsVideo.class, ad);
        VideoView video = screen.findViewById(R.id.vvAds);
        // The video URI must end in /Files/ad_video.mp4, and fetching it must answer HTTP 200, so
        // the URL the app built is reachable.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/Files/ad_video.mp4"));
        HttpURLConnection file = (HttpURLConnection) new URL(shadowOf(video).getVideoURIString()).openConnection();
        assertEquals(200, file.getResponseCode());
        file.disconnect();
        assertEquals("DISCONNECTED", OpenVPNService.I0());

        // Robolectric does not play video; calling the completion listener by hand stands for
        // playing it to the end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        finishAd(ad, screen);
        assertConnectedAt("Central Library");
    }

    @Test
    public void placeWithoutPointShowsServerMessage() throws Exception {
        homeFor(AMAL, true, true);
        // No point is near these coordinates: the server's refusal is shown and nothing connects.
        connectAt(14.0, 30.0);
        waitUntil(() -> dialogShows("no free internet point near you"));
        assertEquals("DISCONNECTED", OpenVPNService.I0());
    }

    @Test
    public void gpsOffAndNoStaysIdleWhenFixesCome() throws Exception {
        homeFor(AMAL, true, true);
        // GPS is turned off after homeFor enabled it, so connecting asks to enable GPS instead.
        shadowOf(main.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        connectAt(15.5009, 32.5601);
        assertTrue(dialogShows("GPS is disabled. Do you want to enable it?"));
        // After No, fixes from the network provider must start neither the profile request
        // (vpnProfileCall stays null) nor any screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertIdle();

        fixAt(15.5009, 32.5601, LocationManager.NETWORK_PROVIDER);
        fixAt(15.5009, 32.5602, LocationManager.NETWORK_PROVIDER);
        assertNull(home.vpnProfileCall);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertIdle();
    }

    @Test
    public void deniedLocationLeavesItIdle() throws Exception {
        homeFor(AMAL, false, true);
        click(home.btnConnect);
        click(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button));
        // Without location permission, even a GPS fix after Continue must lead to no profile
        // request and no screen.
        fixAt(15.5009, 32.5601);

        assertNull(home.vpnProfileCall);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertIdle();
    }

    @Test
    public void errorStatusFromTheServerEndsTheAttemptAndKeepsTracking() throws Exception {
        connectedAtTheLibrary();
        // From here every call gets 404: tracking's report fails, but the VPN must stay connected.
        serverAnswersWithErrorStatus();
        tracking = startTracking();
        fixAt(15.5008, 32.5600);
        // There is no state to poll, so the test waits one second of wall-clock time for the
        // failed report to play out before checking.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertConnectedAt("Central Library");

        click(home.btnConnect);
        assertIdle();
        // Sets the fragment's private api field to what ApiClient.getApi returns now, so its next
        // request goes through that client.
        ReflectionHelpers.setField(home, "api", ApiClient.getApi());
        connectAt(15.5009, 32.5601);
        // The dialog shows the init_fail string followed directly by the status line, and the
        // attempt ends idle.
        waitUntil(() -> dialogShows(home.getString(R.string.init_fail) + "HTTP 404 Not Found"));
        assertIdle();
    }
}
