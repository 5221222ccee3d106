/*
 * Handles the reply to a coupon check started by CouponCheckListener and writes the outcome into
 * that listener's dialog views. Both paths first swap the spinner back for the coupon field. A
 * reply whose body has error false is stored as the current user and reported in green. A
 * transport failure, an empty body or error true leaves its message in the red colour that the
 * click set.
 */
package com.cyvadex.tajsoft;

import android.view.View;

import com.cyvadex.tajsoft.connection.response.ProfileSessionsResponse;
import com.cyvadex.tajsoft.helper.DateFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

class CouponCheckCallback implements Callback<ProfileSessionsResponse> {
    /**
     * Gives this callback the dialog's views and the activity that started the check.
     */
    final CouponCheckListener listener;

    CouponCheckCallback(CouponCheckListener couponCheckListener) {
        listener = couponCheckListener;
    }

    @Override
    public void onFailure(Call<ProfileSessionsResponse> call, Throwable t) {
        // A cancelled call, replaced by a newer check, leaves the dialog to that check.
        if (call.isCanceled()) return;
        listener.progressBar.setVisibility(View.GONE);
        listener.etCoupon.setVisibility(View.VISIBLE);
        listener.errorView.setText(t.getMessage());
    }

    @Override
    public void onResponse(Call<ProfileSessionsResponse> call, Response<ProfileSessionsResponse> response) {
        listener.progressBar.setVisibility(View.GONE);
        listener.etCoupon.setVisibility(View.VISIBLE);
        // A reply with no parsed body, such as an HTTP error, ends as a failure.
        ProfileSessionsResponse res = response.body();
        if (res == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        if (!res.error) {
            // Saving to the session and to currentUser together keeps both holding the same
            // profile for later readers.
            MyApplication.session.saveUserProfile(res.profile);
            MyApplication.currentUser = res.profile;

            listener.etCoupon.setText("");
            listener.errorView.setTextColor(DateFormatter.getColor(listener.activity.getApplicationContext(),
                    R.color.green));
            listener.errorView.setText(listener.activity.getString(R.string.you_have_given_x_session,
                    "" + res.getFreeSessions()));
        } else {
            listener.errorView.setText(res.message);
        }
    }

}
