/*
 * Dialog fragment for topping up the account by card. ButterKnife binds the card number, IPIN,
 * expiry date and amount fields, and the check button sends them with the user's token through
 * ApiClient.rechargeAccount. While the call runs, the form is hidden behind a progress bar.
 * Success shows a check mark and closes the dialog after two seconds; an error reply or a failure
 * brings the form back with a message in tvError. The pending call is kept, so closing the dialog
 * cancels it.
 */
package com.cyvadex.tajsoft.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.BaseResponse;
import com.cyvadex.tajsoft.helper.DateFormatter;
import com.cyvadex.tajsoft.helper.DateTextWatcher;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class dialogRecharge extends DialogFragment {

    /**
     * The latest recharge call. It is null until the first payment attempt and replaced on each
     * attempt, so closing the dialog cancels only the newest one.
     */
    Call<BaseResponse> request = null;
    @BindView(R.id.etCardNumber)
    TextInputEditText etCardNumber;
    @BindView(R.id.etIpin)
    TextInputEditText etIpin;
    @BindView(R.id.etExpiratoryDate)
    TextInputEditText etExpiratoryDate;
    @BindView(R.id.etAmount)
    TextInputEditText etAmount;
    @BindView(R.id.btnCheck)
    Button btnCheck;
    @BindView(R.id.tvError)
    TextView tvError;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;
    @BindView(R.id.llForm)
    LinearLayout llForm;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;

    /**
     * Must run after ButterKnife.bind, as onCreateDialog calls it, since etExpiratoryDate is null
     * before binding.
     */
    void setupTextWatchers() {
        // DateTextWatcher formats the expiry field as the user types.
        etExpiratoryDate.addTextChangedListener(new DateTextWatcher(etExpiratoryDate));
        etExpiratoryDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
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
        // The layout is inflated by hand so ButterKnife can bind against it before it becomes the
        // dialog's content.
        View view = View.inflate(getActivity(),R.layout.dialog_buy_credit,null);

        ButterKnife.bind(this, view);

        dialog.setContentView(view);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height wraps the content, so only the form's own height is used, while the width
        // fills the screen.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        setupTextWatchers();

        return dialog;
    }

    void showSuccess() {
        ivCheck.setVisibility(View.VISIBLE);
        prgLoading.setVisibility(View.GONE);
        tvError.setText("");
        tvError.setVisibility(View.GONE);
        llForm.setVisibility(View.GONE);
        // After about two seconds onFinish dismisses the dialog; the one-second ticks do nothing.
        CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                try {
                    dialogRecharge.this.dismiss();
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
            // tvError stays hidden.
            if(request!=null)
                request.cancel();
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // This also runs after a successful payment. By then the call has finished, and
            // cancelling it does not undo the reply already handled.
            if(request!=null)
                request.cancel();
        }catch (Exception e){e.printStackTrace();}
    }

    @OnClick({R.id.ibClose, R.id.btnClose})
    void doClose() {
        this.dismiss();
    }

    @OnClick(R.id.btnCheck)
    void doPayment() {
        DateFormatter.hideKeyboard(getActivity());

        // The form is hidden while the request runs, so the check button cannot be pressed again
        // until the reply brings the form back.
        prgLoading.setVisibility(View.VISIBLE);
        tvError.setText("");
        tvError.setVisibility(View.GONE);
        llForm.setVisibility(View.GONE);

        // Values are trimmed but not checked here; any rejection comes back as an error reply
        // shown in tvError.
        String cardNumber = etCardNumber.getText().toString().trim();
        String ipin = etIpin.getText().toString().trim();
        String expDate = etExpiratoryDate.getText().toString().trim();
        String amount = etAmount.getText().toString().trim();


        // The arguments go in the order card number, expiry date, IPIN, amount, which differs from
        // the order the fields are read above.
        request = ApiClient.getApi().rechargeAccount(MyApplication.currentUser.getToken(), cardNumber, expDate, ipin, amount);
        request.enqueue(new Callback<BaseResponse>() {

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse result = response.body();
                // A reply with no body, such as an HTTP error, is passed to onFailure wrapped in
                // an HttpException, so one path brings the form back and shows the message.
                if (result == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // The server's message is shown only when error is set.
                if (!result.error) {
                    showSuccess();
                } else {
                    tvError.setText(result.message);
                    tvError.setVisibility(View.VISIBLE);
                    prgLoading.setVisibility(View.GONE);
                    llForm.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                prgLoading.setVisibility(View.GONE);
                llForm.setVisibility(View.VISIBLE);
                t.printStackTrace();

                // The form comes back even when the call was cancelled, but the error text is set
                // only for a real failure.
                if (!call.isCanceled()) {
                    tvError.setText(t.getMessage());
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
