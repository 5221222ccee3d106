// Stand-in for the Places SDK client: Places is not served here; callers only create it.
package com.google.android.libraries.places.api.net;

public class PlacesClient {
}
