// Stand-in for Google Maps' BitmapDescriptor: Maps is not served here.
package com.google.android.gms.maps.model;

/** A marker icon: the drawable resource it comes from. */
public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
