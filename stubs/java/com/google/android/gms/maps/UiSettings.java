// Stand-in for Google Maps' UiSettings: Maps is not served here.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    /** Shows or hides the my-location button. */
    public void a(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
