package com.cyvadex.tajsoft.location2;

import android.location.Location;

/**
 * Receives location fixes, and the status that ends a search: a message, and whether GPS is off.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
    void onStatus(String message, boolean gpsDisabled);
}
