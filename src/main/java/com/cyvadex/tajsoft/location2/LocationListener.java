package com.cyvadex.tajsoft.location2;

import android.location.Location;

/**
 * Receives location fixes and status text with a boolean flag.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
    void onStatus(String message, boolean type);
}
