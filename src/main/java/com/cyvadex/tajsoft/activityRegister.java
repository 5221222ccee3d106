/*
 * Registration screen with a name field, a phone field prefilled from the launching intent, a
 * gender choice and a terms checkbox; the register button submits them through the API client. A
 * good reply is saved to the shared session and to MyApplication.currentUser, and activityMain
 * then opens as a fresh task. An empty or failed reply restores the form and shows the message.
 * The login button and back both open activityLogin and close this screen. The view fields are
 * only usable after setContentView and ButterKnife.bind have run in onCreate.
 */
package com.cyvadex.tajsoft;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvadex.tajsoft.activities.BaseActivity;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.ProfileUpdateResponse;
import com.cyvadex.tajsoft.dialog.LoadingDialog;
import com.cyvadex.tajsoft.dialog.activityDialogTerms;
import com.cyvadex.tajsoft.helper.AlertHelper;
import com.cyvadex.tajsoft.helper.DateFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class activityRegister extends BaseActivity {

    /**
     * Kept so the anonymous Retrofit callbacks can pass this activity to AlertHelper.
     */
    Activity activity;

    @BindView(R.id.etName)
    AutoCompleteTextView etName;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.llLoginForm)
    LinearLayout llLoginForm;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;
    @BindView(R.id.rbMale)
    RadioButton rbMale;
    @BindView(R.id.cbTerms)
    CheckBox cbTerms;

    /**
     * Set from the "phone" extra, and this value is what doRegister sends, so an edit typed into
     * etPhone is not what goes in the request.
     */
    String phone = "";
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears any signed-in user in the process-wide state before a new account is made.
        MyApplication.currentUser = null;

        setContentView(R.layout.activity_register);

        // Must follow setContentView so that the bound views already exist in the layout.
        ButterKnife.bind(this);
        activity = this;
        phone = getIntent().getStringExtra("phone");
        getIntent().getStringExtra("access_token");

        // Not cancelable, so the user cannot dismiss it by tapping outside while it is shown.
        loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);

        etPhone.setText(phone);
    }

    @OnClick(R.id.btnLogin)
    void doLogin() {
        startActivity(new Intent(getApplicationContext(), activityLogin.class));
        finish();
    }

    @OnClick(R.id.tvShowTerms)
    void showTerms() {
        startActivity(new Intent(getApplicationContext(), activityDialogTerms.class));
    }


    @OnClick(R.id.btnRegister)
    void doRegister() {

        // The terms check runs first, so when the terms box is unchecked and the name is empty
        // only the terms toast appears.
        if (!cbTerms.isChecked()) {
            DateFormatter.showToastResource(this, R.string.kindly_approve_on_terms);
            return;
        }

        String name = etName.getText().toString().trim();

        // Gender is sent as the code "2" when rbMale is checked and "1" otherwise.
        String gender = rbMale.isChecked() ? "2" : "1";

        // The name was trimmed, so a name of only spaces counts as empty here.
        if (name.equalsIgnoreCase("")) {
            DateFormatter.showToastResource(this, R.string.please_enter_your_name);
            etName.requestFocus();
            return;
        }

        if (!loadingDialog.isAdded()) {
            try {
                loadingDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The show above is committed later, so the dialog is not added yet here; both callbacks
        // close it.
        if (loadingDialog.isAdded()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Replaces a missing or empty push ID with "nil" in the shared MyApplication field, so
        // later readers of that field also see "nil".
        if (MyApplication.firebaseId == null || MyApplication.firebaseId.equalsIgnoreCase(""))
            MyApplication.firebaseId = "nil";

        String osVersion = Build.VERSION.RELEASE;
        Call<ProfileUpdateResponse> call = ApiClient.getApi().doRegister(name, phone, gender, MyApplication.firebaseId, Build.DEVICE, osVersion, 6, "1.0");
        // The form stays hidden behind the progress bar until one of the two callbacks restores
        // it.
        prgLoading.setVisibility(View.VISIBLE);
        llLoginForm.setVisibility(View.GONE);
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
                prgLoading.setVisibility(View.GONE);
                llLoginForm.setVisibility(View.VISIBLE);

                // Retrofit gives a null body for a non-2xx reply, so that case goes to onFailure
                // as an HttpException carrying the response.
                ProfileUpdateResponse data = response.body();
                if (data == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!data.error) {
                    // The push ID used in the request is put on the profile before the profile is
                    // saved to the session.
                    data.profile.setFirebaseId(MyApplication.firebaseId);
                    MyApplication.session.saveUserProfile(data.profile);
                    MyApplication.session.setLoggedIn(true);
                    MyApplication.currentUser = data.profile;

                    Intent intent = new Intent(getApplicationContext(), activityMain.class);
                    // Starts activityMain as a new task whose back step leads to the home screen,
                    // and finish removes this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    startActivity(intent);
                    finish();
                } else {
                    AlertHelper.showMessage(activity, data.message);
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
                prgLoading.setVisibility(View.GONE);
                llLoginForm.setVisibility(View.VISIBLE);
                // A cancelled call ends here silently; any other failure shows its exception
                // message.
                if (!call.isCanceled()) {
                    AlertHelper.showMessage(activity, t.getMessage());
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super closes this screen, and activityLogin is then opened in its place.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), activityLogin.class));
        finish();
    }
}
