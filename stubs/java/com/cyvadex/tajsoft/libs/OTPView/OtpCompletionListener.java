// Stand-in for the app's copy of the OtpView library's completion listener: that copy is not in the tree.
package com.cyvadex.tajsoft.libs.OTPView;

public interface OtpCompletionListener {
    void onOtpCompleted(String otp);
}
