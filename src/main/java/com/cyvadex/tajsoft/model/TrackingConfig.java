package com.cyvadex.tajsoft.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * GPS point that Preferences keeps as JSON under the short keys a1 to a16. Changing a key makes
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

    @SerializedName("a9")
    boolean adFree;

    /**
     * Title of the place the session is for, shown on the home screen.
     */
    @SerializedName("a10")
    String placeTitle;

    /**
     * Seconds left in the session; LocationService counts it down.
     */
    @SerializedName("a11")
    public int timeLeft;

    @SerializedName("a12")
    long leftQuota;

    @SerializedName("a13")
    int leftDuration;

    @SerializedName("a14")
    int duration;

    /**
     * The session's allowance, counted down by the byte reports in LocationService.
     */
    @SerializedName("a15")
    long quota;

    /**
     * Metres the device may move away from the point before the VPN is stopped.
     */
    @SerializedName("a16")
    double maxDistance;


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

    public boolean isAdFree() {
        return adFree;
    }

    public String getPlaceTitle() {
        return placeTitle;
    }

    public int getDuration() {
        return duration;
    }

    public long getQuota() {
        return quota;
    }

    public double getMaxDistance() {
        return maxDistance;
    }

    /**
     * Only timestamp, accuracy and what is left of the session change after parsing. All other
     * fields come from the JSON alone.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setLeftDuration(int leftDuration) {
        this.leftDuration = leftDuration;
    }

    public void setLeftQuota(long leftQuota) {
        this.leftQuota = leftQuota;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
