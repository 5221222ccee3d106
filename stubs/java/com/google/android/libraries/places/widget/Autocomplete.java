// Stand-in for the Places SDK's Autocomplete: Places is not served here. The search screen (or a test acting for it) returns the chosen Place under the key Place.class.getName(), an error under Status.class.getName().
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public class Autocomplete {
    public static Place getPlaceFromIntent(Intent intent) {
        return (Place) intent.getSerializableExtra(Place.class.getName());
    }

    public static Status getStatusFromIntent(Intent intent) {
        return new Status(intent.getStringExtra(Status.class.getName()));
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final ArrayList<Place.Field> fields;
        private String country;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = new ArrayList<>(fields);
        }

        public IntentBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        /** An intent for the search screen with the mode, fields and country as extras. */
        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra("mode", mode)
                    .putExtra("fields", fields)
                    .putExtra("country", country);
        }
    }
}
