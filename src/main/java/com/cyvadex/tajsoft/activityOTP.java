/*
 * Checks a phone number against a four-digit one-time code and signs the user in. onCreate reads
 * the phone from the launching intent, starts a one-minute countdown and makes a completed
 * four-digit entry submit the code, just as the continue button does. checkOtpCode sends the
 * phone, code, push token and device details to the server. On success the returned profile
 * becomes the saved, logged-in current user and the main screen opens; on an error the server
 * message is shown, or the registration screen opens with the phone when registration is needed.
 * When the countdown ends the resend button appears, and a successful resend restarts the
 * countdown, while both requests share one loading dialog that is shown before the call and
 * dismissed in either callback.
 */
package com.cyvadex.tajsoft;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvadex.tajsoft.activities.BaseActivity;
import com.cyvadex.tajsoft.connection.API;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.BaseResponse;
import com.cyvadex.tajsoft.connection.response.ProfileUpdateResponse;
import com.cyvadex.tajsoft.dialog.LoadingDialog;
import com.cyvadex.tajsoft.libs.OTPView.OtpCompletionListener;
import com.cyvadex.tajsoft.libs.OTPView.OtpView;
import com.cyvadex.tajsoft.helper.AlertHelper;
import com.cyvadex.tajsoft.helper.DateFormatter;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class activityOTP extends BaseActivity {

    /**
     * Visible only between a finished countdown and the next startCountdown.
     */
    @BindView(R.id.acbResend)
    AppCompatButton acbResend;
    @BindView(R.id.otpCode)
    OtpView otpCode;

    @BindView(R.id.tv_coundown)
    TextView tvCountdown;
    /**
     * Replaced on every startCountdown call without cancelling the earlier timer, so after a resend
     * an older timer could still tick or finish. onDestroy cancels the current one.
     */
    CountDownTimer timer;
    /**
     * Created once in onCreate and shared by both requests.
     */
    LoadingDialog loadingDialog;
    /**
     * Set from the "phone" extra in onCreate, so it is null when that extra is missing; sent with
     * both requests and passed on to registration.
     */
    String phone = "";
    String code = "";

    /**
     * Lets the anonymous callbacks pass the activity to AlertHelper.
     */
    Activity activity = this;
    API api = ApiClient.getApi();

    /**
     * Hides resend and starts a 60-second timer with one-second ticks; called from onCreate and
     * after each successful resend.
     */
    private void startCountdown() {
        tvCountdown.setVisibility(View.VISIBLE);
        tvCountdown.setText("00:00");
        acbResend.setVisibility(View.GONE);

        timer = new CountDownTimer(1 * 60 * 1000, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                // Example: 45300 ms left gives 0 minutes and 45 seconds, shown as 00:45; the % 60
                // keeps the seconds part below 60.
                String text = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                tvCountdown.setText(text);
            }

            public void onFinish() {
                tvCountdown.setText("00:00");
                tvCountdown.setVisibility(View.GONE);
                acbResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Runs from the continue button and from the completion listener. A code that is not exactly
     * four characters after trimming only shows a prompt and sends nothing.
     */
    @OnClick(R.id.acbContinue)
    void checkOtpCode() {
        code = otpCode.getText().toString().trim();

        String deviceToken = MyApplication.firebaseId;
        // With no push token (null), nothing is sent and the internet-connection message is shown.
        if (deviceToken == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty token is stored back as "nil", so the request and the saved profile both get
        // that value.
        if (deviceToken.equalsIgnoreCase("")) {
            MyApplication.firebaseId = "nil";
        }
        // Final copy for the callback; the request below reads the same field directly, which
        // holds the same value at this point.
        final String token = MyApplication.firebaseId;

        // The os.version property followed by the build's incremental id in parentheses, for
        // example "4.19.0(A123)".
        String osVersion = System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";

        if (code.length() != 4) {
            DateFormatter.showToastResource(this, R.string.please_enter_otp_code);
        } else {
            Call<ProfileUpdateResponse> call = api.checkOTP(phone, code, MyApplication.firebaseId, Build.DEVICE, osVersion);
            // Shown only if not already added, so a second tap during a request does not show it
            // twice; a failure to show is printed and the request still goes ahead.
            if (!loadingDialog.isAdded()) {
                try {
                    loadingDialog.show(getFragmentManager(), getString(R.string.loading_data));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            call.enqueue(new Callback<ProfileUpdateResponse>() {
                @Override
                public void onResponse(Call<ProfileUpdateResponse> call, Response<ProfileUpdateResponse> response) {
                    if (loadingDialog.isAdded()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // A non-2xx response leaves body() null and is handled as a failure.
                    ProfileUpdateResponse baseResponse = response.body();
                    if (baseResponse == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (!baseResponse.error) {
                        // The push token sent with the request is stored on the profile before it
                        // is saved. Later code reading the profile sees the same push token that
                        // was registered.
                        baseResponse.profile.setFirebaseId(token);
                        MyApplication.session.saveUserProfile(baseResponse.profile);
                        MyApplication.session.setLoggedIn(true);
                        MyApplication.currentUser = baseResponse.profile;

                        // The main screen opens with these flags and this screen finishes, so it
                        // is not left below it.
                        Intent intent = new Intent(getApplicationContext(), activityMain.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                        startActivity(intent);
                        finish();
                    } else {
                        // Without needRegistering the server message is shown and the user stays
                        // here; with it, registration opens with the same phone and this screen
                        // stays in the back stack.
                        if (!baseResponse.needRegistering) {
                            AlertHelper.showMessage(activity, baseResponse.message);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), activityRegister.class);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProfileUpdateResponse> call, Throwable t) {
                    if (loadingDialog.isAdded()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Cancelled calls show nothing; other failures, including a missing body
                    // wrapped above, show the exception message.
                    if (!call.isCanceled()) {
                        AlertHelper.showMessage(activity, t.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Back always opens the login screen and finishes this one; the toolbar home button goes the
     * same way through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), activityLogin.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_phone);
        ButterKnife.bind(this);
        setPageTitle(R.string.check_otp);

        loadingDialog = new LoadingDialog();
        // Not cancelable, so the user cannot dismiss it while a request is pending.
        loadingDialog.setCancelable(false);
        // Cleared on entry and set again only after a successful check.
        MyApplication.currentUser = null;

        phone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.tvPhone)).setText(phone);

        otpCode.setOtpCompletionListener(new OtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                // Shorter entries are ignored, so only a full code reaches the server.
                if (otp.length() == 4) {
                    code = otp;
                    checkOtpCode();
                }
            }
        });

        // Resend stays hidden for the first minute.
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running countdown ends with the screen, so it no longer holds it or updates its views.
        if (timer != null) timer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a new code for the same phone. Success restarts the countdown and hides resend
     * again, while an error shows the server message and leaves resend visible.
     */
    @OnClick(R.id.acbResend)
    void resendOTP() {
        Call<BaseResponse> call = api.resendOTP(phone);
        if (!loadingDialog.isAdded()) {
            try {
                loadingDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (loadingDialog.isAdded()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // As in checkOtpCode, a reply with no body is handled as a failure.
                BaseResponse baseResponse = response.body();
                if (baseResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!baseResponse.error) {
                    startCountdown();
                } else {
                    AlertHelper.showMessage(activity, baseResponse.message);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (loadingDialog.isAdded()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (!call.isCanceled()) {
                    AlertHelper.showMessage(activity, t.getMessage());
                }
            }
        });
    }
}
