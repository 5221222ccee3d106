// Stand-in for Google Maps' LatLng: Maps is not served here.
package com.google.android.gms.maps.model;

import java.io.Serializable;

public class LatLng implements Serializable {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
