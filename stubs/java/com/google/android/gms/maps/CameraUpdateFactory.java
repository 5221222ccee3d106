// Stand-in for Google Maps' CameraUpdateFactory: Maps is not served here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    private static final float MAX_ZOOM = 21f;

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition.Builder().target(latLng).e(zoom).build(), null);
    }

    /** Centres on the bounds with the largest zoom (256 px tiles, Mercator) that fits them in the padded view. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
        double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latSpan = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = Math.min(Math.log(w / 256 / lngSpan), Math.log(h / 256 / latSpan)) / Math.log(2);
        zoom = Math.max(0, Math.min(MAX_ZOOM, zoom));
        return new CameraUpdate(new CameraPosition.Builder().target(bounds.getCenter()).e((float) zoom).build(), bounds);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null);
    }

    private static double mercator(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }
}
