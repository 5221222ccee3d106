/*
 * Shows points returned by the server as map markers together with the user's own position.
 * onCreate prepares the loading dialog, initializes Places and requests the map; once the map is
 * ready its listeners are installed and checkLocation runs. checkLocation either asks for location
 * permission and loads the point list at once, or requests a GPS fix that places the user marker
 * and then loads the list, with gpsListLoaded keeping that load to one per screen. A granted
 * permission also creates a LocationHelper whose updates keep lastLatLng and the user marker
 * current. Place search runs through the autocomplete screen and returns to onActivityResult, and
 * the only result this screen sets is RESULT_CANCELED.
 */
package com.cyvadex.tajsoft;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvadex.tajsoft.activities.BaseActivity;
import com.cyvadex.tajsoft.connection.API;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.ItemListResponse;
import com.cyvadex.tajsoft.dialog.LoadingDialog;
import com.cyvadex.tajsoft.location2.LocationListener;
import com.cyvadex.tajsoft.helper.DateFormatter;
import com.cyvadex.tajsoft.helper.GpsHelper;
import com.cyvadex.tajsoft.helper.LocationHelper;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class activityPointsOnMap extends BaseActivity {

    API api = ApiClient.getApi();
    @BindView(R.id.llGettingGPS)
    LinearLayout llGettingGPS;

    /**
     * Set and cleared only inside the map listeners installed by setupMapListeners; no other code
     * reads it.
     */
    boolean myLocationReady = false;
    /**
     * True from onCreate until the first LocationHelper update consumes it; the one-shot GpsHelper
     * fix in checkLocation leaves it set.
     */
    boolean centerOnNextFix = false; // نركز الكاميرا مرة واحدة أول ما يثبت الموقع

    private static final String TAG = activityPointsOnMap.class.getSimpleName();

    LocationHelper locationHelper;
    /**
     * Null until onMapReady runs; most uses check for null first.
     */
    private GoogleMap googleMap;
    /**
     * Latest user position, from either the GpsHelper fix or a LocationHelper update; null until
     * the first of them arrives.
     */
    private LatLng lastLatLng;

    private SupportMapFragment mapFragment;
    private LoadingDialog loadingDialog;

    /**
     * Set right after the first fetchGpsList call from any of the three paths in checkLocation, so
     * later checks never request the list again.
     */
    boolean gpsListLoaded = false;

    @OnClick(R.id.ivBack)
    void doBackPressed() {
        onBackPressed();
    }

    /**
     * Ends with an empty intent and RESULT_CANCELED; the back icon goes through here too.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Sets RESULT_CANCELED on every destroy, so the caller never receives a result from this
     * screen. The location updates end with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationHelper != null) locationHelper.stopUpdates();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location);
        ButterKnife.bind(this);

        loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);

        centerOnNextFix = true; // عند فتح الشاشة، أول fix مركّز عليه

        initFields();
        initPlaces();
        initMap();
    }

    private void initFields() {
    }

    /**
     * The map arrives asynchronously: the field, padding and listeners are set only in onMapReady,
     * so code that needs googleMap waits for that callback.
     */
    private void initMap() {
        // نحسب الـ paddingPx مرة واحدة
        final float paddingPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fMap);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                activityPointsOnMap.this.googleMap = googleMap;
                // paddingPx is one dp in pixels, so the top padding is 50 px plus 100 dp and the
                // bottom padding is 100 dp; at a density of 2.0 that is 250 px top and 200 px
                // bottom.
                activityPointsOnMap.this.googleMap.setPadding(0, (int) (50 + (paddingPx * 100)), 0, (int) (paddingPx * 100));

                // مبدئيًا وضع كاميرا عامة
                activityPointsOnMap.this.googleMap.b(CameraUpdateFactory.newLatLngZoom(new LatLng(15.5016995, 32.6426366), 15));

                // إعداد المستمعات بعد أن تجهز الخريطة
                setupMapListeners();
            }
        });
    }

    /**
     * Called once from onMapReady, so googleMap is non-null here. It installs three map callbacks,
     * the first of which ignores its LatLng, and only then makes the first location request.
     */
    private void setupMapListeners() {
        googleMap.h(new GoogleMap.c_3() {
            @Override
            public void a(LatLng latLng) {
            }
        });
        googleMap.g(new GoogleMap.b_2() {
            @Override
            public void a() {
                activityPointsOnMap.this.googleMap.getUiSettings().a(true);
                activityPointsOnMap.this.googleMap.e(18.0f);
                myLocationReady = true;
            }
        });
        googleMap.f(new GoogleMap.a() {
            @Override
            public void a() {
                if (myLocationReady) {
                    myLocationReady = false;
                }
            }
        });

        // Center Map on Sudan
        googleMap.b(CameraUpdateFactory.newLatLngZoom(new LatLng(15.5016995, 32.6426366), 13));

        // طلب الموقع الحالي
        onLocationButtonClick();
    }

    /**
     * Places must be initialized with the key before doSearch builds the autocomplete intent,
     * which is why this runs in onCreate.
     */
    private void initPlaces() {
        Places.initialize(getApplicationContext(), getString(R.string.GOOGLE_CLOUD_KEY));
        Places.createClient(this);
    }

    /**
     * Requests points near lastLatLng using the current user's token, so MyApplication.currentUser
     * must be set. Markers are added on each call without clearing earlier ones; gpsListLoaded
     * keeps callers to one call.
     */
    private void fetchGpsList() {
        if (!loadingDialog.isAdded()) {
            try {
                loadingDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Without a fix, the point list is requested for 0,0, which is no place of the user and
        // stays out of the bounds below.
        LatLng requestAt = lastLatLng;
        if (requestAt == null) {
            requestAt = new LatLng(0, 0);
        }

        Call<ItemListResponse> call = api.getGpsList(
                MyApplication.currentUser.getToken(),
                requestAt.latitude,
                requestAt.longitude);

        call.enqueue(new Callback<ItemListResponse>() {
            @Override
            public void onResponse(Call<ItemListResponse> call, Response<ItemListResponse> response) {
                if (loadingDialog.isAdded()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                ItemListResponse baseResponse = response.body();
                if (baseResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!baseResponse.error) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Including the fix when there is one makes the bounds cover both the user and
                    // every returned point.
                    if (lastLatLng != null) {
                        builder.include(lastLatLng);
                    }
                    // Each point is added to the bounds and gets a marker titled with its name and
                    // an icon chosen by isActive; markers are skipped while the map is still null.
                    for (int i = 0; i < baseResponse.items.size(); i++) {
                        builder.include(new LatLng(baseResponse.items.get(i).getLat(), baseResponse.items.get(i).getLng()));

                        MarkerOptions mOption = new MarkerOptions();
                        mOption.position(new LatLng(baseResponse.items.get(i).getLat(), baseResponse.items.get(i).getLng()));
                        mOption.A(baseResponse.items.get(i).getName());
                        mOption.z(getString(R.string.free_internet));
                        mOption.icon(BitmapDescriptorFactory.fromResource(baseResponse.items.get(i).isActive() ? R.drawable.ic_location_on : R.drawable.ic_location_off));
                        if (googleMap != null) {
                            googleMap.addMarker(mOption);
                        }
                    }
                    // build() needs at least one included point: a fix or a returned point.
                    if (googleMap != null && (lastLatLng != null || baseResponse.items.size() > 0)) {
                        LatLngBounds bounds = builder.build();
                        CameraUpdate cameraUpdate;
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int height = getResources().getDisplayMetrics().heightPixels;
                        // Padding is 5% of the screen width, for example 54 px on a 1080 px
                        // screen; the update is sized to the full display rather than to the map
                        // view.
                        double padding = width * 0.05;
                        cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, (int) padding);
                        googleMap.b(cameraUpdate);
                    }
                } else {
                    DateFormatter.showToastMessage(getApplicationContext(), baseResponse.message);
                }
            }

            @Override
            public void onFailure(Call<ItemListResponse> call, Throwable t) {
                if (loadingDialog.isAdded()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                t.printStackTrace();

                if (!call.isCanceled()) {
                    DateFormatter.showToastMessage(getApplicationContext(), t.getMessage());
                }
            }
        });
    }

    /**
     * Opens full-screen place autocomplete limited to country code SD, asking only for id,
     * location and name; the pick returns to onActivityResult under request code 8080.
     */
    @OnClick(R.id.ivSearch)
    void doSearch() {
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG, Place.Field.NAME);
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields).setCountry("SD").build(this);
        startActivityForResult(intent, 8080);
    }

    /**
     * On grant, creates the LocationHelper once with locationListener and runs checkLocation
     * again; a denial does nothing more.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            if (locationHelper == null)
                locationHelper = new LocationHelper(getApplicationContext(), locationListener);

            onLocationButtonClick();
        }

        @Override
        public void onPermissionDenied(List<String> list) {
        }
    };

    /**
     * Without permission it asks for coarse and fine location and loads the point list at once,
     * not waiting for the answer or a fix. With permission it shows the progress row and asks
     * GpsHelper for a location; the fix and the GPS-disabled callback both hide the row and make
     * the single list load.
     */
    protected void checkLocation() {
        if (!hasLocationPermission()) {
            TedPermission.with(getApplicationContext())
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .check();
            if (!gpsListLoaded) {
                fetchGpsList();
                gpsListLoaded = true;
            }
        } else {
            llGettingGPS.setVisibility(View.VISIBLE);
            GpsHelper.getLocation(getApplicationContext(), new GpsHelper.GpsListener() {
                @Override
                public void onLocationReceived(GpsHelper.GpsLocation location) {
                    llGettingGPS.setVisibility(View.GONE);

                    // ثبّت الموقع فورًا
                    lastLatLng = new LatLng(location.latitude, location.longitude);

                    // لو الخريطة جاهزة حرّك الكاميرا للموقع الحالي مباشرة
                    if (googleMap != null) {
                        googleMap.b(CameraUpdateFactory.newLatLngZoom(lastLatLng, 13));
                    }

                    // ضع/حدّث الماركر مباشرة
                    if (myMarker == null) {
                        MarkerOptions mOption = new MarkerOptions();
                        mOption.position(lastLatLng);
                        mOption.A(getString(R.string.app_name));
                        mOption.z(getString(R.string.my_location));
                        mOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_my_location));
                        if (googleMap != null) {
                            myMarker = googleMap.addMarker(mOption);
                        }
                    } else {
                        myMarker.setPosition(lastLatLng);
                    }

                    // تحميل قائمة نقاط الإنترنت مرة واحدة (لو ماعملتها)
                    if (!gpsListLoaded) {
                        // Loading after lastLatLng is set lets both the request and the bounds use
                        // the user's position.
                        fetchGpsList();
                        gpsListLoaded = true;
                    }

                    Log.d("DirectionLocation", "my location is " + location.latitude + ", " + location.longitude);
                }

                @Override
                public void onGpsDisabled() {
                    llGettingGPS.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getString(R.string.please_enable_your_gps), Toast.LENGTH_SHORT).show();
                    Log.d("DirectionLocation Error", "GPS IS DISABLED");

                    // حتى لو الجي بي أس مقفول، جيب قائمة النقاط
                    if (!gpsListLoaded) {
                        // Unless a LocationHelper update already set lastLatLng, this load runs
                        // without a fix.
                        fetchGpsList();
                        gpsListLoaded = true;
                    }
                }
            });
        }
    }

    /**
     * Only request code 8080 is handled. A successful pick builds a camera position targeting the
     * place's location and passes it to googleMap, and any failure in that step is only printed.
     * An autocomplete error logs its status.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8080) {
            if (resultCode == RESULT_OK) {
                try {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    if (place == null) return;

                    final CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(place.getLatLng());
                    builder.e(17.0f);
                    CameraPosition cameraPosition = builder.build();
                    googleMap.b(CameraUpdateFactory.newCameraPosition(cameraPosition));

                } catch (StackOverflowError err) {
                    // StackOverflowError is an Error, not an Exception, so it needs its own catch.
                    err.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i(TAG, status.m());
            }
        }
    }

    /**
     * Single marker for the user's position, made by the first fix that arrives while the map
     * exists and only moved after that; a fix that arrives before the map is ready makes no
     * marker, and the next fix tries again.
     */
    Marker myMarker;

    /**
     * Receives LocationHelper updates; each update replaces lastLatLng and places or moves the
     * user marker. onStatus ignores its arguments.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatus(String message, boolean gpsDisabled) {
        }

        @Override
        public void onLocationChanged(Location location) {
            lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            // أول fix تحرّك فيه الكاميرا لموقعك عند فتح الشاشة
            if (centerOnNextFix) {
                // Cleared before the map check, so a first update that arrives before the map is
                // ready still uses up the one-time flag.
                centerOnNextFix = false;
                if (googleMap != null) {
                    googleMap.b(CameraUpdateFactory.newLatLngZoom(lastLatLng, 13));
                }
            }

            if (myMarker == null) {
                MarkerOptions mOption = new MarkerOptions();
                mOption.position(lastLatLng);
                mOption.A(getString(R.string.app_name));
                mOption.z(getString(R.string.my_location));
                mOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_my_location));
                if (googleMap != null) {
                    myMarker = googleMap.addMarker(mOption);
                }
            } else {
                myMarker.setPosition(lastLatLng);
            }
        }
    };

    /**
     * Shared by the my-location button and setupMapListeners; each call runs the check again,
     * while the point list still loads only once.
     */
    @OnClick(R.id.fabMyLocation)
    void onLocationButtonClick() {
        checkLocation();
    }
}
