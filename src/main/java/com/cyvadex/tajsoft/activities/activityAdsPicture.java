/*
 * Shows one advertisement picture, downloaded with Picasso from the URL that AdsUrls builds from
 * the "filename" intent extra, and tells the caller whether the user confirmed it. onCreate binds
 * the views, shows the loading state and starts the load. The Picasso callback either ends the
 * loading state, which enables OK, or shows a toast and closes the screen. OK finishes with
 * RESULT_OK; back, close, the toolbar home item and load errors all finish with RESULT_CANCELED
 * through onBackPressed.
 */
package com.cyvadex.tajsoft.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.helper.AdsUrls;
import com.cyvadex.tajsoft.helper.DateFormatter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class activityAdsPicture extends BaseActivity {

    @BindView(R.id.ivPicture) ImageView ivPicture;
    @BindView(R.id.pbLoading) ProgressBar pbLoading;
    @BindView(R.id.btnOk)     Button btnOk;

    /**
     * Passed to AdsUrls.getFileUrl; onCreate replaces it with the intent extra, and a missing
     * extra closes the screen before any load starts.
     */
    String fileName = "";

    private void loadPicture() {

        RequestCreator creator = Picasso.get().load(AdsUrls.getFileUrl(fileName));
        // The launcher icon fills the image view until the download succeeds or fails.
        creator.placeholder(R.mipmap.ic_launcher);
        creator.into(ivPicture, new Callback() {
            @Override
            public void onSuccess() {
                Log.e("loadAds", "onResourceReady");
                setLoading(false);
            }

            @Override
            public void onError(Exception e) {
                // The exception's own message is appended on a new line after the fixed error
                // text, and then the screen closes as cancelled.
                DateFormatter.showToastMessage(getApplicationContext(), getString(R.string.error_while_loading_ads) + "\n" + "" + e.getMessage());
                onBackPressed();
                e.printStackTrace();
            }
        });

    }

    @OnClick(R.id.ivBack)
    void doBackPressed() {
        onBackPressed();
    }

    @OnClick(R.id.btnClose)
    void doClose() {
        onBackPressed();
    }

    @OnClick(R.id.btnOk)
    void doCloseAds() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * OK stays disabled while the spinner shows, so the user can confirm only once the picture is
     * visible.
     */
    void setLoading(boolean loading) {
        if (loading) {
            pbLoading.setVisibility(View.VISIBLE);
            ivPicture.setVisibility(View.GONE);
            btnOk.setEnabled(false);
        } else {
            pbLoading.setVisibility(View.GONE);
            ivPicture.setVisibility(View.VISIBLE);
            btnOk.setEnabled(true);
        }
    }

    ////////////////////////// Overridden Method //////////////////////////

    @Override
    public void onBackPressed() {
        // Every exit except OK goes through here, so the caller sees RESULT_CANCELED for back,
        // close, home and load errors.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_picture);
        ButterKnife.bind(this);


        fileName = getIntent().getStringExtra("filename");
        // With no file name there is nothing to load, so the screen closes as cancelled, and the
        // return skips setLoading and loadPicture.
        if (fileName == null) {
            onBackPressed();
            return;
        }

        setLoading(true);
        loadPicture();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
