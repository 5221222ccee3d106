/*
 * Dialog-styled activity that fetches the terms text from the server and shows it. ButterKnife
 * binds the text view and the progress bar, and the close icon finishes the activity. The reply's
 * message becomes the terms text; an error reply or a failure shows a generic error string
 * instead.
 */
package com.cyvadex.tajsoft.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class activityDialogTerms extends AppCompatActivity {

    @BindView(R.id.tvTerms)
    TextView tvTerms;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_terms);
        // bind must come after setContentView, because it looks the views up in the content just
        // set.
        ButterKnife.bind(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setupCloseButton();

        loadTerms();

    }

    private void setupCloseButton() {
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadTerms() {
        Call<BaseResponse> termsCall = ApiClient.getApi().getTerms();
        termsCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // A reply with no body, such as an HTTP error, is handled as a failure.
                BaseResponse result = response.body();
                if (result == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // The progress bar hides on every reply that has a body, whether or not the reply
                // reports an error.
                pbLoading.setVisibility(View.GONE);
                if (!result.error) {
                    // The terms text arrives in BaseResponse's shared message field.
                    tvTerms.setText(result.getMessage());
                } else {
                    tvTerms.setText(getString(R.string.unknown_error_occured));
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                // A cancelled call leaves the text view as it was; only a real failure shows the
                // error string.
                if (!call.isCanceled()) {
                    tvTerms.setText(getString(R.string.unknown_error_occured));
                }
                t.printStackTrace();
            }
        });
    }
}
