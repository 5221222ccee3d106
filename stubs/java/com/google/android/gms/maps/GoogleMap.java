// Stand-in for Google Maps' GoogleMap: Maps is not served here; a map model (camera, padding, markers, listeners) with nothing drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    /** Map click listener. */
    public interface c_3 {
        void a(LatLng latLng);
    }

    /** My-location button click listener. */
    public interface b_2 {
        void a();
    }

    /** Camera idle listener. */
    public interface a {
        void a();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).e(2).build();
    private float maxZoom = 21f;
    private c_3 clickListener;
    private b_2 myLocationListener;
    private a idleListener;

    GoogleMap() {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** Moves the camera (zoom kept within the max zoom preference), then tells the camera-idle listener. */
    public void b(CameraUpdate update) {
        CameraPosition p = update.position;
        camera = p.zoom > maxZoom ? new CameraPosition.Builder().target(p.target).e(maxZoom).build() : p;
        if (idleListener != null) idleListener.a();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Sets the max zoom preference. */
    public void e(float zoom) {
        maxZoom = zoom;
    }

    public void h(c_3 listener) {
        clickListener = listener;
    }

    public void g(b_2 listener) {
        myLocationListener = listener;
    }

    public void f(a listener) {
        idleListener = listener;
    }
}
