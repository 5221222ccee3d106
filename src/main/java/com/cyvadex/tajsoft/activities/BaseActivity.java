package com.cyvadex.tajsoft.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.helper.DateFormatter;

/**
 * Common base of the app's screens: the toolbar of the layout (id toolbar) as the action bar.
 */
public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected Context context = this;

    protected void setupToolbar(int title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The activity's title, which the toolbar shows; a title set on the toolbar alone gives way
        // to the activity's label once onCreate has run.
        setTitle(title);
    }

    /**
     * For a screen below another one: the title and an up arrow.
     */
    protected void setPageTitle(int title) {
        setupToolbar(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The up arrow goes back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    protected boolean hasLocationPermission() {
        return DateFormatter.hasLocationPermission(this);
    }
}
