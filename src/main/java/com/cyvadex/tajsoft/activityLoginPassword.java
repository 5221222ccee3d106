/*
 * Signs a user in with a username and password and, on success, opens the main screen in place of
 * the login flow. doLogin checks the fields, sends them with device details to the login endpoint,
 * and shows a spinner in place of the form until the asynchronous reply comes back. A good reply
 * marks the session as logged in and stores the returned profile as MyApplication.currentUser,
 * which the main screen reads when it builds its drawer.
 */
package com.cyvadex.tajsoft;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvadex.tajsoft.activities.BaseActivity;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.ProfileUpdateResponse;
import com.cyvadex.tajsoft.helper.AlertHelper;
import com.cyvadex.tajsoft.helper.DateFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class activityLoginPassword extends BaseActivity {

    @BindView(R.id.etUserName)
    EditText etUserName;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.llLoginForm)
    LinearLayout llLoginForm;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;

    /**
     * Used inside the anonymous callback, where this would mean the callback, so that alerts are
     * shown against the activity.
     */
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        ButterKnife.bind(this);
        activity = this;

    }

    @OnClick(R.id.btnLogin)

    void doLogin() {

        // A missing or empty messaging id is replaced by the literal "nil" before sending, so the
        // request never carries null or "" for it.
        if (MyApplication.firebaseId == null || MyApplication.firebaseId.equalsIgnoreCase("")) {
            MyApplication.firebaseId = "nil";
        }
        String systemVersion = Build.VERSION.RELEASE;

        String username = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        // Both fields are trimmed before these checks, so whitespace alone fails them. The
        // username is checked first, so when both are empty only the username prompt appears.
        if (username.equalsIgnoreCase("")) {
            DateFormatter.showToastResource(this, R.string.please_enter_your_username);
            etUserName.requestFocus();
            return;
        }
        if (password.equalsIgnoreCase("")) {
            DateFormatter.showToastResource(this, R.string.please_enter_your_password);
            etPassword.requestFocus();
            return;
        }

        // The last two arguments are fixed values passed as they stand; Build.DEVICE and the
        // release string describe the phone making the request.
        Call<ProfileUpdateResponse> call = ApiClient.getApi().doLogin(username, password,
                MyApplication.firebaseId,
                Build.DEVICE,
                systemVersion,
                6,
                "1.0"
        );
        prgLoading.setVisibility(View.VISIBLE);
        llLoginForm.setVisibility(View.GONE);


        call.enqueue(new Callback<ProfileUpdateResponse>() {
            @Override
            public void onFailure(Call<ProfileUpdateResponse> call, Throwable t) {
                prgLoading.setVisibility(View.GONE);
                llLoginForm.setVisibility(View.VISIBLE);
                // The form comes back even for a cancelled call; only the alert is skipped.
                if (!call.isCanceled())
                    AlertHelper.showMessage(activity, t.getMessage());

            }

            @Override
            public void onResponse(Call<ProfileUpdateResponse> call, Response<ProfileUpdateResponse> response) {
                prgLoading.setVisibility(View.GONE);
                llLoginForm.setVisibility(View.VISIBLE);
                // A non-2xx reply has no parsed body and is handled as a failure.
                ProfileUpdateResponse res = response.body();
                if (res == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!res.error) {
                    // currentUser must be set before activityMain starts, because its onCreate
                    // builds the drawer from it; finish() then takes this screen off the back
                    // stack.
                    MyApplication.session.setLoggedIn(true);
                    MyApplication.session.saveUserProfile(res.profile);
                    MyApplication.currentUser = res.profile;
                    Intent i = new Intent(getApplicationContext(), activityMain.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    startActivity(i);
                    finish();
                } else {
                    AlertHelper.showMessage(activity, res.message);
                }
            }
        });
    }

    @OnClick(R.id.btnRegister)
    void doRegister() {
        // finish() means that leaving registration does not return to this screen.
        Intent intent = new Intent(getApplicationContext(), activityRegister.class);
        startActivity(intent);
        finish();
    }
}
