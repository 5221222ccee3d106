/*
 * A named place read from JSON under the keys a1 to a5. Keys absent from the JSON leave null, 0.0
 * or false.
 */
package com.cyvadex.tajsoft.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationInfo implements Serializable {


    @SerializedName("a1")
    String name;

    @SerializedName("a2")
    String type;

    @SerializedName("a3")
    double lat;

    @SerializedName("a4")
    double lng;

    @SerializedName("a5")
    boolean active;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }
}
