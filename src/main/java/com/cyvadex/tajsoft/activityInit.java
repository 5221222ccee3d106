/*
 * Refreshes the stored profile when a signed-in session starts, then picks the next screen from
 * the server's answer. The getUserInfo reply arrives on the main thread through ApiClient's
 * callback executor. A good reply saves the new profile and opens activityMain. A needLogin reply
 * clears the session and opens activityLogin. Any other error, an empty body or a failed call
 * shows an alert and leaves this screen open.
 */
package com.cyvadex.tajsoft;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.ProfileUpdateResponse;
import com.cyvadex.tajsoft.helper.AlertHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Start of a signed-in session: refreshes the profile, then opens the main screen. A token the
 * server no longer accepts signs the user out.
 */
public class activityInit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);

        // MyApplication.currentUser must already hold a profile at this point. firebaseId is still
        // null if no push token has arrived yet.
        ApiClient.getApi().getUserInfo(MyApplication.firebaseId, MyApplication.currentUser.getToken())
                .enqueue(new Callback<ProfileUpdateResponse>() {
                    @Override
                    public void onResponse(Call<ProfileUpdateResponse> call, Response<ProfileUpdateResponse> response) {
                        ProfileUpdateResponse res = response.body();
                        if (res == null) {
                            // A reply with an HTTP error status has a null body. Wrapping it in an
                            // HttpException gives a message such as "HTTP 404 Not Found" for the
                            // alert.
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (!res.error) {
                            MyApplication.session.saveUserProfile(res.profile);
                            MyApplication.currentUser = res.profile;
                            open(activityMain.class);
                        } else if (res.needLogin) {
                            MyApplication.session.logout();
                            MyApplication.currentUser = null;
                            open(activityLogin.class);
                        } else {
                            AlertHelper.showMessage(activityInit.this, res.message);
                        }
                    }

                    @Override
                    public void onFailure(Call<ProfileUpdateResponse> call, Throwable t) {
                        AlertHelper.showMessage(activityInit.this, t.getMessage());
                    }
                });
    }

    /**
     * Finishing this screen means back does not return to it.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(getApplicationContext(), screen));
        finish();
    }
}
