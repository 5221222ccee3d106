/*
 * Sends the typed phone number to checkPhone, which makes the server send a code. On success the
 * number goes to activityOTP in the "phone" extra and this screen finishes. While the request
 * runs, the spinner shows and the button is disabled, so a second tap cannot send a second
 * request. Both callbacks restore the spinner and the button first, on every path. A server error
 * shows its message in an alert; an empty body or a failed call shows the failure's message.
 */
package com.cyvadex.tajsoft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvadex.tajsoft.activities.BaseActivity;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.ProfileUpdateResponse;
import com.cyvadex.tajsoft.helper.AlertHelper;
import com.cyvadex.tajsoft.helper.DateFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Phone login: the server sends a code to the number, which activityOTP then checks.
 */
public class activityLogin extends BaseActivity {

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.fabLogin)
    FloatingActionButton fabLogin;
    @BindView(R.id.etPhoneNumber)
    TextInputEditText etPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.fabLogin)
    void doLogin() {
        // Trimmed, so a field holding only spaces counts as empty and no stray spaces are sent.
        final String phone = etPhoneNumber.getText().toString().trim();
        if (phone.isEmpty()) {
            DateFormatter.showToastResource(this, R.string.phone_number_is_required);
            etPhoneNumber.requestFocus();
            return;
        }

        pbLoading.setVisibility(View.VISIBLE);
        fabLogin.setEnabled(false);
        ApiClient.getApi().checkPhone(phone).enqueue(new Callback<ProfileUpdateResponse>() {
            @Override
            public void onResponse(Call<ProfileUpdateResponse> call, Response<ProfileUpdateResponse> response) {
                pbLoading.setVisibility(View.GONE);
                fabLogin.setEnabled(true);
                ProfileUpdateResponse res = response.body();
                if (res == null) {
                    // An HTTP error status leaves body() null. The reply is routed to onFailure as
                    // an HttpException, whose message names the status, for example "HTTP 404 Not
                    // Found".
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!res.error) {
                    Intent intent = new Intent(getApplicationContext(), activityOTP.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    finish();
                } else {
                    AlertHelper.showMessage(activityLogin.this, res.message);
                }
            }

            @Override
            public void onFailure(Call<ProfileUpdateResponse> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                fabLogin.setEnabled(true);
                // A cancelled call still reaches onFailure, but it gets no alert. The spinner and
                // button are still restored.
                if (!call.isCanceled()) {
                    AlertHelper.showMessage(activityLogin.this, t.getMessage());
                }
            }
        });
    }
}
