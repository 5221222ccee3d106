// Stand-in for Google Play services' availability check: Play services are not served here; the device service is the one stood in for, so it is available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** Whether Play services are available: the stand-ins are always there. */
    public int f(Activity activity) {
        return ConnectionResult.SUCCESS;
    }

    /** Whether the user can resolve the error: never here. */
    public boolean h(int errorCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
