/*
 * Dialog fragment in which the signed-in user edits name and email. bindViews wires the form and
 * fills it from MyApplication.currentUser. Save checks the name and sends both values with the
 * user's token through ApiClient. A good reply replaces currentUser with the saved profile and
 * shows a check mark; a bad one shows the server's message and brings the form back. The pending
 * call is kept in request, so cancelling or dismissing the dialog cancels it.
 */
package com.cyvadex.tajsoft.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.ProfileUpdateResponse;
import com.cyvadex.tajsoft.helper.DateFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ProfileUpdateDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The latest profile call. It is null until the first save and replaced on each save, so
     * closing the dialog cancels only the newest one.
     */
    Call<ProfileUpdateResponse> request = null;
    private ProgressBar progressBar;
    private LinearLayout formLayout;
    private EditText nameField;
    private EditText emailField;
    private TextView cancelButton;
    private TextView saveButton;
    private ImageView checkIcon;

    /**
     * Must run after setContentView, as onCreateDialog calls it, or the lookups return null. It
     * also fills the fields, so currentUser must already be set.
     */
    protected void bindViews(Dialog dialog) {
        checkIcon = dialog.findViewById(R.id.ivCheck);
        formLayout = dialog.findViewById(R.id.llForm);
        progressBar = dialog.findViewById(R.id.pbLoading);
        cancelButton = dialog.findViewById(R.id.tvCancel);
        saveButton = dialog.findViewById(R.id.tvSave);
        nameField = dialog.findViewById(R.id.etName);
        emailField = dialog.findViewById(R.id.etEmail);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        fillFields();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog=new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimationTultip;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // requestFeature has to come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_profile_update);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Both sizes are MATCH_PARENT, so the window covers the screen, and the transparent
        // background lets only the layout's own drawing show.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        this.bindViews(dialog);
        return dialog;
    }

    void showSuccess() {
        progressBar.setVisibility(View.GONE);
        checkIcon.setVisibility(View.VISIBLE);
        formLayout.setVisibility(View.GONE);
        // With 2000 ms total and 1000 ms ticks, onTick fires each second and does nothing. Only
        // onFinish, after about two seconds, acts: it dismisses the dialog and sends RESULT_OK to
        // any target fragment.
        CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                // Any exception from dismissing or from the target's handler is printed, not
                // thrown.
                try {
                    ProfileUpdateDialog.this.dismiss();
                    // The screen that opened the dialog shows the saved values.
                    if (getTargetFragment() != null)
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        try {
            // When a pending call is cancelled, Retrofit calls onFailure with isCanceled true, so
            // no error toast appears.
            if (request != null) {
                request.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // This also runs after a successful save. By then the call has finished, and
            // cancelling it does not undo the reply already handled.
            if (request != null) {
                request.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view's identity with the two buttons bound in
        // bindViews.
        if (v == cancelButton) {
            this.dismiss();
        } else if (v == saveButton) {
            if (!this.validateName()) {
                return;
            }
            submitProfile();
        }
    }

    private boolean validateName() {
        // Because of trim, a name of only spaces such as "   " counts as empty. It is refused with
        // a toast, and focus goes back to the field. Email is not checked.
        if (nameField.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), R.string.please_enter_your_name, Toast.LENGTH_SHORT).show();
            nameField.requestFocus();
            return false;
        }
        return true;
    }

    private void fillFields() {
        nameField.setText(MyApplication.currentUser.getName());
        emailField.setText(MyApplication.currentUser.getEmail());
    }

    private void submitProfile() {
        DateFormatter.hideKeyboard(getActivity());

        // The form and the check mark are hidden while the progress bar shows, so Save cannot be
        // pressed again until the reply brings the form back.
        progressBar.setVisibility(View.VISIBLE);
        checkIcon.setVisibility(View.GONE);
        formLayout.setVisibility(View.GONE);

        // Trimmed, as in validateName, so a name made only of spaces never reaches the server.
        String username = nameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();

        // The call is stored before enqueue, so a close while the request runs can cancel it.
        request = ApiClient.getApi().changeProfileInfo(MyApplication.currentUser.getToken(), username, email);
        request.enqueue(new Callback<ProfileUpdateResponse>() {
            @Override
            public void onResponse(Call<ProfileUpdateResponse> call, Response<ProfileUpdateResponse> response) {
                ProfileUpdateResponse result = response.body();
                // A reply with no body, such as an HTTP error, is passed to onFailure wrapped in
                // an HttpException, so a single path brings the form back and shows the message.
                if (result == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if (!result.error) {
                    // The return value of saveUserProfile becomes the app-wide current user, so a
                    // later fillFields shows the new name and email.
                    MyApplication.currentUser = MyApplication.session.saveUserProfile(result.profile);
                    showSuccess();
                } else {
                    // For an error reply, the server's message is shown and the form comes back
                    // for another try.
                    Toast.makeText(getActivity(), result.message, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    checkIcon.setVisibility(View.GONE);
                    formLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ProfileUpdateResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                checkIcon.setVisibility(View.GONE);
                formLayout.setVisibility(View.VISIBLE);
                t.printStackTrace();
                // A cancelled call still brings the form back, but shows no toast.
                if (!call.isCanceled()) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
