/*
 * Binds the verification screen's views and clicks: it fills the countdown text, resend button and
 * code view fields and routes taps on the resend and continue buttons to resendOTP and
 * checkOtpCode. Each required lookup fails at bind time if its id is absent from the layout, and
 * the debouncing listeners ignore a tap that follows another too closely.
 */
package com.cyvadex.tajsoft;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvadex.tajsoft.libs.OTPView.OtpView;

public class activityOTP_ViewBinding implements Unbinder {
  public activityOTP_ViewBinding(final activityOTP target, View source) {
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_coundown, "field 'tvCountdown'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.acbResend, "field 'acbResend' and method 'resendOTP'");
    target.acbResend = Utils.castView(view, R.id.acbResend, "field 'acbResend'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resendOTP();
      }
    });
    target.otpCode = Utils.findRequiredViewAsType(source, R.id.otpCode, "field 'otpCode'", OtpView.class);
    view = Utils.findRequiredView(source, R.id.acbContinue, "method 'checkOtpCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkOtpCode();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
