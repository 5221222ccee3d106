package com.cyvadex.tajsoft.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * GPS point that Preferences keeps as JSON under the short keys a1 to a8. Changing a key makes
 * that field come back as its default when an earlier saved point is read.
 */
public class TrackingConfig implements Serializable {

    @SerializedName("a1")
    String label;

    @SerializedName("a2")
    String source;

    @SerializedName("a3")
    double latitude;

    @SerializedName("a4")
    double longitude;

    @SerializedName("a5")
    long timestamp;

    @SerializedName("a6")
    boolean mock;

    @SerializedName("a7")
    public int accuracy;

    @SerializedName("a8")
    int pointId;


    public long getTimestamp() {
        return timestamp;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPointId() {
        return pointId;
    }

    public String getLabel() {
        return label;
    }

    public boolean isMock() {
        return mock;
    }

    /**
     * Only timestamp and accuracy can change after parsing. All other fields come from the JSON
     * alone.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
