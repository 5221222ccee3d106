/*
 * Holds location request settings behind fluent setters, with defaults substituted in the getters
 * for values that are unset or not positive. The defaults are a distance of 100 m, an interval of
 * five minutes and a timeout of 60,000 ms. The GPS, network and passive providers all start
 * enabled.
 */
package com.cyvadex.tajsoft.location;

import java.util.concurrent.TimeUnit;

public class LocationConfig {

    /**
     * -1 marks the interval, distance and timeout as unset, and the getters then return their
     * defaults.
     */
    private long interval = -1;
    private float distance = -1;
    private int timeout = -1;
    private boolean useGps = true;
    private boolean useNetwork = true;
    private boolean usePassive = true;

    public float getDistance() {
        // Any distance at or below zero returns the 100 m default.
        return distance <= 0 ? 100 : distance;
    }

    public long getInterval() {
        // An unset interval gives five minutes, which is 300,000 ms.
        return interval <= 0 ? TimeUnit.MINUTES.toMillis(5) : interval;
    }

    public int getTimeout() {
        // Only -1 or lower maps to 60,000 ms. No setter here writes timeout, so it always yields
        // that default.
        return timeout <= -1 ? 60000 : timeout;
    }

    public LocationConfig setDistance(float meter) {
        // Non-positive input is ignored and the earlier value stays, so the chain never stores an
        // invalid distance.
        if (meter > 0) {
            this.distance = meter;
        }

        return this;
    }

    public LocationConfig setInterval(long durationInMillis) {
        if (durationInMillis > 0) {
            this.interval = durationInMillis;
        }

        return this;
    }

    public LocationConfig setUseGps(boolean value) {
        this.useGps = value;
        return this;
    }

    public LocationConfig setUseNetwork(boolean value) {
        this.useNetwork = value;
        return this;
    }

    public LocationConfig setUsePassive(boolean value) {
        this.usePassive = value;
        return this;
    }

    public boolean isUseGps() {
        return useGps;
    }

    public boolean isUseNetwork() {
        return useNetwork;
    }

    public boolean isUsePassive() {
        return usePassive;
    }
}
