// Stand-in for the Places SDK's Place: Places is not served here.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class Place implements Serializable {
    /**
     * The SDK's Field enum also has ADDRESS, PHONE_NUMBER, RATING and many more.
     */
    public enum Field {ID, LAT_LNG, NAME}

    private final String id, name;
    private final LatLng latLng;

    public Place(String id, String name, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
