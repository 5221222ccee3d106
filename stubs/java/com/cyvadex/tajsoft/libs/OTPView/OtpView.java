// Stand-in for the app's copy of the OtpView library (code entry field): that copy is not in the tree.
package com.cyvadex.tajsoft.libs.OTPView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text that reports the code once it holds 4 characters. */
public class OtpView extends AppCompatEditText {
    private static final int CODE_LENGTH = 4;
    private OtpCompletionListener listener;

    public OtpView(Context context) {
        super(context);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOtpCompletionListener(OtpCompletionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before the listener field exists.
        if (listener != null && text.length() == CODE_LENGTH) listener.onOtpCompleted(text.toString());
    }
}
