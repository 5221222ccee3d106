/*
 * Start-up router that reads the saved login flag from the shared session, opens activityLogin
 * when it is false or activityInit when it is true, then finishes so back never returns here.
 */
package com.cyvadex.tajsoft;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class activitySplash extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!MyApplication.session.isLoggedIn()) {
            startActivity(new Intent(this, activityLogin.class));
            this.finish();
        } else {
            startActivity(new Intent(this, activityInit.class));
            this.finish();
        }
    }
}
