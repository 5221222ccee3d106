/*
 * Plays an advertisement video streamed from the URL that AdsUrls builds from the "filename"
 * intent extra, shows a countdown of the time left, and reports the outcome to the caller.
 * setupPlayer runs from onCreate and again on every onResume; it starts playback and installs
 * listeners. When the player is prepared, it reads the duration and starts a one-second countdown
 * on the main-thread Handler. Completion finishes with RESULT_OK, and a player error shows a toast
 * and cancels. The listeners, doCloseAds and onBackPressed share counterTask, and each exit
 * removes it from the handler before finishing.
 */
package com.cyvadex.tajsoft.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.helper.AdsUrls;
import com.cyvadex.tajsoft.helper.DateFormatter;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class activityAdsVideo extends BaseActivity {

    @BindView(R.id.vvAds) VideoView vvAds;
    @BindView(R.id.pbLoading) ProgressBar pbLoading;
    @BindView(R.id.btnOk) Button btnOk;
    @BindView(R.id.tvCounter) TextView tvCounter;

    String TAG = this.getClass().getSimpleName();
    /**
     * Created while the activity is built on the main thread, so posted Runnables run there and
     * may update tvCounter.
     */
    Handler handler = new Handler();
    /**
     * Holds the one live countdown; it stays null until the first onPrepared.
     */
    private Runnable counterTask = null;
    /**
     * Total length in milliseconds from the prepared player; each tick subtracts the current
     * position from it.
     */
    int duration = 0;

    String fileName = "";

    private void setupPlayer() {
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(vvAds);
        mediaController.setMediaPlayer(vvAds);
        Uri videoUri = Uri.parse(AdsUrls.getFileUrl(fileName));

        // Hides the spinner at once instead of waiting for onPrepared, which hides it again.
        pbLoading.setVisibility(View.GONE);
        vvAds.setVisibility(View.VISIBLE);
        vvAds.setVideoURI(videoUri);
        vvAds.requestFocus();
        vvAds.start();
        vvAds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the countdown before finishing so that it does not keep rescheduling
                // against a closed screen.
                if (counterTask != null) {
                    handler.removeCallbacks(counterTask);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        vvAds.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                DateFormatter.showToastResource(getApplicationContext(), R.string.error_while_loading_ads);
                onBackPressed();
                // Handled here, so the player shows no dialog of its own over the closing screen.
                return true;
            }
        });
        vvAds.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                duration = mediaPlayer.getDuration();
                // Formats the time as minutes and seconds within the hour. For 95,000 ms,
                // toMinutes gives 1 and toSeconds gives 95, and 95 % 60 = 35, so the text is
                // "01:35". Hours are dropped: 3,725,000 ms gives 62 % 60 = 2 and 3725 % 60 = 5, so
                // the text is "02:05".
                String hms = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
                tvCounter.setText(hms);
                pbLoading.setVisibility(View.GONE);

                // A player prepared again, after a resume, replaces the earlier countdown.
                if (counterTask != null) {
                    handler.removeCallbacks(counterTask);
                }
                counterTask = new Runnable() {
                    public void run() {
                        // The time left is recomputed from the player's position on each tick.
                        // With a duration of 30,000 and a position of 12,400, it is 17,600 ms,
                        // shown as "00:17".
                        int left = duration - vvAds.getCurrentPosition();
                        String leftText = String.format(Locale.getDefault(), "%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(left) % TimeUnit.HOURS.toMinutes(1),
                                TimeUnit.MILLISECONDS.toSeconds(left) % TimeUnit.MINUTES.toSeconds(1));
                        tvCounter.setText(leftText);

                        // Reschedules itself every second until it is removed on completion, in
                        // doCloseAds or onBackPressed.
                        handler.postDelayed(counterTask, 1000);
                    }
                };
                // The first tick comes one second after preparation; after that the Runnable posts
                // itself.
                handler.postDelayed(counterTask, 1000);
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
        // Finishing alone would leave the posted countdown queued on the handler, so it is removed
        // first.
        if (counterTask != null) {
            handler.removeCallbacks(counterTask);
        }
        Toast.makeText(context, getString(R.string.please_wait_until_ads_finish), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Switches between the spinner and the video view, and keeps OK disabled while loading.
     */
    void setLoading(boolean loading) {
        if (loading) {
            pbLoading.setVisibility(View.VISIBLE);
            vvAds.setVisibility(View.GONE);
            btnOk.setEnabled(false);
        } else {
            pbLoading.setVisibility(View.GONE);
            vvAds.setVisibility(View.VISIBLE);
            btnOk.setEnabled(true);
        }
    }

    ////////////////////////// Overridden Method //////////////////////////

    @Override
    public void onBackPressed() {
        // Removes the countdown so that it stops rescheduling, then reports cancellation to the
        // caller.
        if (counterTask != null) {
            handler.removeCallbacks(counterTask);
        }

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_video);
        ButterKnife.bind(this);

        fileName = getIntent().getStringExtra("filename");
        // A missing extra closes the screen as cancelled before onCreate sets up any player.
        if (fileName == null) {
            onBackPressed();
            return;
        }

        setLoading(true);
        setupPlayer();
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

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one right after onCreate; the new preparation
        // replaces the earlier countdown, as onPrepared handles.
        setupPlayer();

    }

}
