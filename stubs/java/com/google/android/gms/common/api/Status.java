// Stand-in for Google Play services' Status: Play services are not served here.
package com.google.android.gms.common.api;

public class Status {
    private final String message;

    public Status(String message) {
        this.message = message;
    }

    /** The status message. */
    public String m() {
        return message;
    }
}
