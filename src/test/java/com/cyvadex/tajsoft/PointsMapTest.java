/*
 * Exercises the free-internet points map opened from the home screen's search icon. Each test
 * signs in a new user, grants location permissions and sets the GPS provider state, then feeds
 * fixes through Robolectric's shadow LocationManager. The screen's private GoogleMap and that
 * map's markers list are read by reflection, so assertions see exactly the markers and camera the
 * screen set. Marker 0 is the user's location and the others are points from the server. inView
 * and mercator redo Mercator pixel math to check that the camera frames every marker.
 */
package com.cyvadex.tajsoft;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyvadex.tajsoft.connection.model.UserProfile;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import com.cyvadex.tajsoft.connection.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The map of free-internet points, opened from the home screen's search icon.
 */
public class PointsMapTest extends AppTestSupport {

    /**
     * Static so it keeps counting across the new instance JUnit creates for each test, giving
     * every sign-in its own phone number.
     */
    private static int users;
    /**
     * Phone of the latest openMap user, which refusedTokenShowsServerMessage signs in again.
     */
    private String phone;

    /**
     * Shadow of the application's LocationManager, used to switch GPS on or off, see location
     * requests and inject fixes.
     */
    private final ShadowLocationManager gps = shadowOf((LocationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));

    /**
     * A new user signs in with location permission, and the home screen's search icon opens the map.
     */
    private activityPointsOnMap openMap(boolean gpsOn) throws Exception {
        // users is incremented before use, so the first call gives "249966601001" and the second
        // "249966601002".
        phone = "24996660" + (1000 + ++users);
        signInAsNewUser("Map User", phone);
        // Both location permissions are granted before the map opens, so its permission check
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        gps.setProviderEnabled(GPS_PROVIDER, gpsOn);
        activityMain main = Robolectric.buildActivity(activityMain.class).setup().get();
        click(main.findViewById(R.id.ivSearch));
        Intent toMap = nextScreen(main);
        assertEquals(activityPointsOnMap.class.getName(), toMap.getComponent().getClassName());
        return open(activityPointsOnMap.class, toMap);
    }

    private void fixAt(double lat, double lng) {
        // Waits until the screen has registered for GPS updates, since a fix simulated earlier
        // would reach no listener.
        waitUntil(() -> !gps.getLocationRequests(GPS_PROVIDER).isEmpty());
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(GPS_PROVIDER, fix);
    }

    private static GoogleMap mapOf(activityPointsOnMap map) {
        // Reads the screen's private googleMap field by reflection.
        return ReflectionHelpers.getField(map, "googleMap");
    }

    private static List<Marker> markers(activityPointsOnMap map) {
        // Reads the map object's own markers list by reflection, in the order the screen added
        // them.
        return ReflectionHelpers.getField(mapOf(map), "markers");
    }

    /**
     * Whether the point lies in the screen-sized view around the camera (256 px Mercator tiles).
     */
    private static boolean inView(Activity screen, CameraPosition camera, LatLng p) {
        DisplayMetrics d = screen.getResources().getDisplayMetrics();
        // At zoom z the world is 256·2^z px wide. For example, zoom 12 gives 1,048,576 px, about
        // 2,913 px per degree of longitude.
        double scale = 256 * Math.pow(2, camera.zoom);
        double dx = Math.abs(p.longitude - camera.target.longitude) / 360 * scale;
        // Converts latitude to Mercator y in radians, where the whole world spans 2π, so the
        // vertical gap is in the same pixels as the horizontal one.
        double dy = Math.abs(mercator(p.latitude) - mercator(camera.target.latitude)) / (2 * Math.PI) * scale;
        // The camera target is the screen centre, so each offset must fit within half the screen
        // width or height.
        return dx <= d.widthPixels / 2.0 && dy <= d.heightPixels / 2.0;
    }

    private static double mercator(double lat) {
        // Computes ln(tan(π/4 + φ/2)). The equator gives 0, and 15.5° gives about 0.274.
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    @Test
    public void fixShowsMyLocationAndNearbyPointsInView() throws Exception {
        activityPointsOnMap map = openMap(true);
        // llGettingGPS is visible while the screen waits for its first fix.
        assertEquals(View.VISIBLE, map.llGettingGPS.getVisibility());

        fixAt(15.50, 32.56);
        // Six markers means the my-location marker plus five nearby points.
        waitUntil(() -> markers(map).size() == 6);
        assertEquals(View.GONE, map.llGettingGPS.getVisibility());
        List<Marker> markers = markers(map);
        Marker me = markers.get(0);
        assertEquals(R.drawable.marker_my_location, me.getIcon().resourceId);
        assertEquals(15.50, me.getPosition().latitude, 1e-9);
        for (Marker point : markers.subList(1, 6)) {
            // The two points named here are expected as inactive with ic_location_off, and every
            // other point uses ic_location_on.
            boolean active = !point.getTitle().equals("University Square") && !point.getTitle().equals("Airport Lounge");
            assertEquals(point.getTitle(), active ? R.drawable.ic_location_on : R.drawable.ic_location_off, point.getIcon().resourceId);
        }
        LatLngBounds.Builder all = new LatLngBounds.Builder();
        markers.forEach(m -> all.include(m.getPosition()));
        // The camera must sit on the centre of the bounds of all markers, including the user's
        // own.
        CameraPosition camera = mapOf(map).getCameraPosition();
        assertEquals(all.build().getCenter().latitude, camera.target.latitude, 1e-9);
        assertEquals(all.build().getCenter().longitude, camera.target.longitude, 1e-9);
        assertTrue(markers.stream().allMatch(m -> inView(map, camera, m.getPosition())));
        // Builds a position with the same target and camera.zoom + 1. All markers fit at the
        // screen's zoom but not in this one.
        CameraPosition closer = new CameraPosition.Builder().target(camera.target).e(camera.zoom + 1).build();
        assertFalse(markers.stream().allMatch(m -> inView(map, closer, m.getPosition())));
    }

    @Test
    public void locationButtonMovesMyMarkerWithoutReloadingPoints() throws Exception {
        activityPointsOnMap map = openMap(true);
        fixAt(15.50, 32.56);
        waitUntil(() -> markers(map).size() == 6);

        // After the location button, a new fix must move marker 0 while the count stays at 6, so
        // points are neither reloaded nor duplicated.
        click(map.findViewById(R.id.fabMyLocation));
        fixAt(15.60, 32.53);
        waitUntil(() -> markers(map).get(0).getPosition().latitude == 15.60);
        assertEquals(6, markers(map).size());
    }

    @Test
    public void withGpsOffMessageShowsAndPointsStillLoad() throws Exception {
        activityPointsOnMap map = openMap(false);
        // With GPS off, a toast asks for it and the waiting view stays hidden.
        assertEquals("Please enable your GPS", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, map.llGettingGPS.getVisibility());
        // Waits for a dialog to have been shown and closed again, and only then checks the
        // markers.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(markers(map).stream().anyMatch(m -> m.getIcon().resourceId == R.drawable.marker_my_location));
        // With no fix and no point near 0,0, the map keeps its first view, over Khartoum.
        assertEquals(15.5016995, mapOf(map).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void chosenPlaceMovesCamera() throws Exception {
        activityPointsOnMap map = openMap(true);
        ShadowActivity screen = shadowOf(map);
        click(map.findViewById(R.id.ivSearch));
        // The map's own search icon starts place autocomplete for a result under request code
        // 8080.
        ShadowActivity.IntentForResult search = screen.getNextStartedActivityForResult();
        assertEquals(AutocompleteActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(8080, search.requestCode);

        CameraPosition before = mapOf(map).getCameraPosition();
        // A cancelled result must leave the camera exactly where it was.
        screen.receiveResult(search.intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, mapOf(map).getCameraPosition());

        Place tuti = new Place("tuti", "Tuti Island", new LatLng(15.63, 32.52));
        // An OK result carrying a Place under Place's class name moves the camera onto its
        // coordinates at zoom 17.
        screen.receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra(Place.class.getName(), tuti));
        CameraPosition camera = mapOf(map).getCameraPosition();
        assertEquals(15.63, camera.target.latitude, 1e-9);
        assertEquals(32.52, camera.target.longitude, 1e-9);
        assertEquals(17f, camera.zoom, 0);
    }

    @Test
    public void refusedTokenShowsServerMessage() throws Exception {
        activityPointsOnMap map = openMap(true);
        UserProfile held = MyApplication.currentUser;
        signIn(phone); // signed in elsewhere: the token the screen holds is replaced
        // currentUser is put back to the old profile, so the screen's requests still carry the
        // replaced token.
        MyApplication.currentUser = held;
        fixAt(15.50, 32.56);
        waitUntil(() -> "please login again".equals(ShadowToast.getTextOfLatestToast()));
        // Only the my-location marker remains, so no points were added after the refusal.
        assertEquals(1, markers(map).size());
    }

    @Test
    public void errorStatusFromTheServerShowsAsMessage() throws Exception {
        activityPointsOnMap map = openMap(true);
        serverAnswersWithErrorStatus();
        // The screen's private api field is set to a fresh ApiClient.getApi(), so the points
        // request goes through the API built after the error status was switched on.
        ReflectionHelpers.setField(map, "api", ApiClient.getApi());
        fixAt(15.50, 32.56);
        waitUntil(() -> "HTTP 404 Not Found".equals(ShadowToast.getTextOfLatestToast()));
        // As with the refused token, only the my-location marker is left.
        assertEquals(1, markers(map).size());
    }

    @Test
    public void backReturnsHomeCancelled() throws Exception {
        activityPointsOnMap map = openMap(true);
        click(map.findViewById(R.id.ivBack));
        assertTrue(map.isFinishing());
        // The back icon finishes the map with RESULT_CANCELED, so the home screen receives no
        // chosen point.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
    }
}
