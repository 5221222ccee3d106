/*
 * Registration screen that reads job, birthday, email, name, username, password, address and two
 * phone fields, requires a non-empty name, username and password, and then submits a registration
 * request through the API client. The request carries the name, the phone field's text and a
 * gender word, along with device data. A good reply becomes the saved session profile and opens
 * activityMain. An empty or error reply restores the form and shows a message. The login button
 * and back both go to activityLogin and close this screen.
 */
package com.cyvadex.tajsoft;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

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

public class activityRegisterOld extends BaseActivity {

    /**
     * Kept so the anonymous Retrofit callbacks can pass this activity to AlertHelper.
     */
    Activity activity;

    @BindView(R.id.etJob)
    AutoCompleteTextView etJob;
    @BindView(R.id.etBirthday)
    TextView etBirthday;
    @BindView(R.id.etEmail)
    AutoCompleteTextView etEmail;
    @BindView(R.id.etUserName)
    AutoCompleteTextView etUserName;
    @BindView(R.id.etName)
    AutoCompleteTextView etName;
    @BindView(R.id.etAddress)
    AutoCompleteTextView etAddress;
    @BindView(R.id.etPhone)
    AutoCompleteTextView etPhone;
    @BindView(R.id.etSecondPhone)
    AutoCompleteTextView etSecondPhone;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.llLoginForm)
    LinearLayout llLoginForm;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;
    @BindView(R.id.rbMale)
    RadioButton rbMale;

    /**
     * Set from the "phone" extra and copied into etPhone. doRegister declares its own local phone
     * read from etPhone, so whatever is in the field at submit time is what gets sent.
     */
    String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        ButterKnife.bind(this);
        activity = this;
        phone = getIntent().getStringExtra("phone");
        getIntent().getStringExtra("access_token");


        etPhone.setText(phone);
    }

    @OnClick(R.id.btnLogin)
    void doLogin() {
        startActivity(new Intent(getApplicationContext(), activityLogin.class));
        finish();
    }

    @OnClick(R.id.btnRegister)
    void doRegister() {

        // Every field is trimmed, so input made only of whitespace counts as empty in the checks
        // below.
        String job = etJob.getText().toString().trim();
        String birthday = etBirthday.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String secondPhone = etSecondPhone.getText().toString().trim();

        // Gender is sent as the word "male" or "female" here, unlike the numeric codes used by
        // activityRegister.
        String gender = rbMale.isChecked() ? "male" : "female";

        // The checks run in the order name, username, password; the first empty one shows its
        // toast, takes focus and stops the submit.
        if (name.equalsIgnoreCase("")) {
            DateFormatter.showToastResource(this, R.string.please_enter_your_name);
            etName.requestFocus();
            return;
        }

        if (userName.equalsIgnoreCase("")) {
            DateFormatter.showToastResource(this, R.string.please_enter_your_username);
            etUserName.requestFocus();
            return;
        }

        if (password.equalsIgnoreCase("")) {
            DateFormatter.showToastResource(this, R.string.please_enter_your_password);
            etPassword.requestFocus();
            return;
        }

        // A missing or empty push ID is replaced by "nil" in the shared MyApplication field before
        // the request is built.
        if (MyApplication.firebaseId == null || MyApplication.firebaseId.equalsIgnoreCase(""))
            MyApplication.firebaseId = "nil";

        String osVersion = Build.VERSION.RELEASE;
        Call<ProfileUpdateResponse> call = ApiClient.getApi().doRegister(name, phone, gender, MyApplication.firebaseId, Build.DEVICE, osVersion, 6, "1.0");
        // The form stays hidden behind the progress bar until one of the callbacks restores it.
        prgLoading.setVisibility(View.VISIBLE);
        llLoginForm.setVisibility(View.GONE);
        call.enqueue(new Callback<ProfileUpdateResponse>() {
            @Override
            public void onResponse(Call<ProfileUpdateResponse> call, Response<ProfileUpdateResponse> response) {
                prgLoading.setVisibility(View.GONE);
                llLoginForm.setVisibility(View.VISIBLE);

                // The returned profile is saved and becomes the signed-in user, as in
                // activityRegister.
                ProfileUpdateResponse data = response.body();
                if (data == null) {
                    // A null body means a non-2xx reply, so it is handled as an HttpException in
                    // onFailure.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!data.error) {
                    // Unlike activityRegister, no push ID is set on the profile before it is
                    // saved.
                    MyApplication.session.saveUserProfile(data.profile);
                    MyApplication.session.setLoggedIn(true);
                    MyApplication.currentUser = data.profile;

                    Intent intent = new Intent(getApplicationContext(), activityMain.class);
                    // Opens activityMain as a new task whose back step leads home, then finish
                    // removes this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    startActivity(intent);
                    finish();
                } else {
                    AlertHelper.showMessage(activity, data.message);
                }
            }

            @Override
            public void onFailure(Call<ProfileUpdateResponse> call, Throwable t) {
                prgLoading.setVisibility(View.GONE);
                llLoginForm.setVisibility(View.VISIBLE);
                // A cancelled call ends silently; any other failure shows its exception message.
                if (!call.isCanceled()) {
                    AlertHelper.showMessage(activity, t.getMessage());
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super closes this screen, and activityLogin is opened in its place.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), activityLogin.class));
        finish();
    }
}
