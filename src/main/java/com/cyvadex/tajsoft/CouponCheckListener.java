/*
 * Checks that a coupon was typed into the dialog, then starts the server check and hands the reply
 * to a CouponCheckCallback built around this listener. The call is kept on the activity rather
 * than here, so only one check is live at a time. This holds across repeated clicks and across
 * dialogs opened anew.
 */
package com.cyvadex.tajsoft;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvadex.tajsoft.helper.DateFormatter;

class CouponCheckListener implements View.OnClickListener {
    final TextView errorView;
    final ProgressBar progressBar;
    final activityMain activity;
    final EditText etCoupon;
    CouponCheckListener(activityMain activity, TextView errorView, EditText etCoupon, ProgressBar progressBar ) {
        this.activity = activity;
        this.errorView = errorView;
        this.etCoupon = etCoupon;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View view) {
        // Red is set on every click, so validation and server errors show in red; only a
        // successful reply turns the text green.
        errorView.setTextColor(DateFormatter.getColor(activity.getApplicationContext(), R.color.red));
        // Input of only whitespace counts as empty: "  " trims to "", so no request is sent and
        // the field gets focus.
        if (etCoupon.getText().toString().trim().equalsIgnoreCase("")) {
            errorView.setText(R.string.kindly_enter_coupon);
            etCoupon.requestFocus();
            return;
        }
        // A call that is still running is cancelled so only the latest response updates the
        // dialog; its onFailure leaves the dialog alone because the call is cancelled.
        if (activity.couponCall != null && activity.couponCall.isExecuted()) {
            activity.couponCall.cancel();
        }
        activity.couponCall = activity.api.checkCoupon(MyApplication.currentUser.getToken(),
                etCoupon.getText().toString().trim());
        progressBar.setVisibility(View.VISIBLE);
        etCoupon.setVisibility(View.GONE);
        errorView.setText("");
        activity.couponCall.enqueue(new CouponCheckCallback(this));
    }


}
