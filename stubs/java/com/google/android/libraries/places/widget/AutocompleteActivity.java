// Stand-in for the Places SDK's place-search screen: Places is not served here; the screen's result is a Place extra (see Autocomplete).
package com.google.android.libraries.places.widget;

import android.app.Activity;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;
}
