// Stand-in for Google Maps' MarkerOptions: Maps is not served here.
package com.google.android.gms.maps.model;

/**
 * Keeps just position, title, snippet and icon; the Maps class also sets anchor, alpha, rotation.
 */
public class MarkerOptions {
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** Title. */
    public MarkerOptions A(String title) {
        this.title = title;
        return this;
    }

    /** Snippet. */
    public MarkerOptions z(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
