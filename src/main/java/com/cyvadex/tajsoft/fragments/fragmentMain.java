/*
 * Drives the main screen of a VPN client. A tap on the connect button, once the user confirms the
 * dialog, clears the previous session and starts MyApplication.locationFinder; onResult then
 * fetches a VPN profile for the current coordinates, may show a picture or video ad, and finally
 * launches the profile. The shared string MyApplication.connectionState ("IDLE", "CONNECTING",
 * "CONNECTED") is written by doConnect, i, connectVpn and setConnectedState, and updateStatusView
 * reads it to choose the icons. The time, quota and traffic callbacks post their text to the UI
 * thread. onResume passes this fragment to v.b and v.a and adds the LocationService listener;
 * onStop passes it to v.A and v.z and removes that listener.
 */
package com.cyvadex.tajsoft.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.activities.activityAdsPicture;
import com.cyvadex.tajsoft.activities.activityAdsVideo;
import com.cyvadex.tajsoft.activityPointsOnMap;
import com.cyvadex.tajsoft.connection.API;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.AccountDetailsResponse;
import com.cyvadex.tajsoft.connection.response.BaseResponse;
import com.cyvadex.tajsoft.location2.ProgressListener;
import com.cyvadex.tajsoft.location2.ResultListener;
import com.cyvadex.tajsoft.helper.ActivityUtil;
import com.cyvadex.tajsoft.helper.AdsUrls;
import com.cyvadex.tajsoft.helper.AlertHelper;
import com.cyvadex.tajsoft.helper.DateFormatter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.cyvadex.tajsoft.services.LocationService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.m;
import de.blinkt.openvpn.core.r;
import de.blinkt.openvpn.core.v;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentMain extends Fragment implements v.b_2, ProgressListener, ResultListener, v.e_2 {

    private final String logTag = fragmentMain.class.getSimpleName();
    @BindView(R.id.tvPlaceTitle)
    TextView tvPlaceTitle;
    @BindView(R.id.btnConnect)
    ActionProcessButton btnConnect;
    @BindView(R.id.llExtraInfo)
    LinearLayout llExtraInfo;
    @BindView(R.id.tvDownloadSpeed)
    TextView tvDownloadSpeed;
    @BindView(R.id.tvUploadSpeed)
    TextView tvUploadSpeed;
    /**
     * Kept so that onDestroy can cancel a pending profile request; the callback's onFailure then
     * sees isCanceled() and shows no alert.
     */
    Call<AccountDetailsResponse> vpnProfileCall;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvLeftDuration)
    TextView tvLeftDuration;
    @BindView(R.id.tvLeftQuota)
    TextView tvLeftQuota;
    @BindView(R.id.givLoading)
    GifImageView givLoading;
    private API api = ApiClient.getApi();
    @BindView(R.id.ivLoading)
    ImageView ivLoading;
    @BindView(R.id.ivAds)
    ImageView ivAds;
    /**
     * A field rather than a local, so the Runnable posted in onTimeLeftChanged can read the text
     * after it is built.
     */
    String durationText = "";

    private m vpnManager = new m();
    private OpenVPNService vpnService = new OpenVPNService();

    private void resetWhenIdle() {
        // Compared by value, so a state string built at runtime, such as one returned by
        // OpenVPNService.I0(), matches too.
        if ("IDLE".equals(MyApplication.connectionState)) {
            ActivityUtil.resetState(getActivity());
        }
        updateStatusView();
    }

    /**
     * Skipped while connected, because updateStatusView hides the ad in that state.
     */
    private void loadMainAds() {
        if ("CONNECTED".equals(MyApplication.connectionState)) {
            return;
        }

        // Hidden before the request, so an old image is not shown while a new one may never
        // arrive.
        ivAds.setVisibility(View.GONE);

        api.getMainAds(MyApplication.currentUser.getToken()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                ivAds.setVisibility(View.GONE);
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                // Retrofit gives a null body for a non-2xx response, and that case is routed to
                // onFailure, so it hides the ad like a network error.
                if (baseResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!baseResponse.error) {
                    if (baseResponse.message.equalsIgnoreCase("no_img.png")) {
                        return;
                    }

                    Picasso picasso = Picasso.get();
                    RequestCreator creator = picasso.load(AdsUrls.getImageUrl(baseResponse.message));
                    // The placeholder loads into a hidden view; the ad becomes visible only in
                    // onSuccess.
                    creator.placeholder(R.mipmap.ic_launcher);
                    creator.into(ivAds, new com.squareup.picasso.Callback() {
                        @Override
                        public void onError(Exception e) {
                            ivAds.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                        @Override
                        public void onSuccess() {
                            ivAds.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    ivAds.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * leftTime is in seconds. The text shows whole minutes and seconds: 3725 s gives 3725000 ms,
     * which shows "62:05".
     */
    @Override
    public void onTimeLeftChanged(int leftTime) {
        int leftTimeMillis = leftTime * 1000;
        if (MyApplication.trackingConfig != null)
            MyApplication.trackingConfig.setLeftDuration(leftTimeMillis);

        durationText = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(leftTimeMillis), TimeUnit.MILLISECONDS.toSeconds(leftTimeMillis) % 60);
        // The callback can arrive off the main thread, and views may only be changed on the UI
        // thread; the fragment must be attached, or getActivity() is null.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLeftDuration.setText(durationText);
            }
        });
    }

    @Override
    public void onProgress(String message) {
        tvStatus.setText(message);
    }

    @Override
    public void onQuotaLeftChanged(final long leftQuota) {
        if (MyApplication.trackingConfig != null)
            MyApplication.trackingConfig.setLeftQuota(leftQuota);

        // Same UI-thread hop as in onTimeLeftChanged; leftQuota is final so the Runnable can
        // capture it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLeftQuota.setText(OpenVPNService.L0(leftQuota, false, getActivity().getResources()));
            }
        });
    }

    @Override
    public void onResult(boolean result, String reason) {
        // The result can arrive after the fragment is detached; without this guard, getActivity()
        // and getString would fail.
        if (!isAdded()) return;

        if (!result) {
            // A failure with a null reason resets the state silently, without a message.
            if (reason != null) {
                Log.e(logTag, reason);
                AlertHelper.showMessage(getActivity(), reason);
            }
            setConnectedState(Boolean.FALSE);
            return;
        }

        pbLoading.setVisibility(View.VISIBLE);
        // Without a current position, no profile request is sent.
        if (MyApplication.currentLatLng == null) {
            return;
        }

        // Sends the user token, latitude, longitude and MyApplication.requestKey. The call is
        // stored so that onDestroy can cancel it.
        vpnProfileCall = api.getVpnProfile(
                MyApplication.currentUser.getToken(),
                MyApplication.currentLatLng.latitude,
                MyApplication.currentLatLng.longitude,
                MyApplication.requestKey);
        vpnProfileCall.enqueue(new Callback<AccountDetailsResponse>() {
            @Override
            public void onResponse(Call<AccountDetailsResponse> call, Response<AccountDetailsResponse> response) {
                final AccountDetailsResponse accountResponse = response.body();
                if (accountResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                pbLoading.setVisibility(View.GONE);
                // On a server-side error, the state is reset only when the user confirms the
                // dialog, not when the dialog is shown.
                if (accountResponse.error) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.error))
                            .setContentText(accountResponse.message)
                            .setConfirmText(getString(R.string.dialog_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    setConnectedState(Boolean.FALSE);
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                    return;
                } else {
                    // The result is held in memory and also persisted, so that onResume can reload
                    // trackingConfig through storage.getGpsPoint().
                    MyApplication.trackingConfig = accountResponse.getExtra();
                    MyApplication.vpnStatus = accountResponse.getStatus();
                    MyApplication.label = accountResponse.getLabel();
                    MyApplication.storage.saveGpsPoint(accountResponse.getExtra());
                    MyApplication.storage.saveLabel(accountResponse.getLabel());
                    MyApplication.storage.saveGpsPoint(accountResponse.getExtra());
                    MyApplication.storage.saveSessionData(MyApplication.getSessionData());
                    tvPlaceTitle.setText(accountResponse.extra.getPlaceTitle());
                }

                // Ad-free profiles connect at once. Otherwise isPicture() picks the ad activity,
                // the file name is passed as the "filename" extra, and the result comes back under
                // request code 3758.
                if (accountResponse.getExtra().isAdFree()) {
                    connectVpn();
                } else {
                    // The ad screen reports back through onActivityResult before connecting
                    Intent it;
                    if (accountResponse.getDetails().isPicture()) {
                        it = new Intent(getActivity(), activityAdsPicture.class);
                    } else {
                        it = new Intent(getActivity(), activityAdsVideo.class);
                    }

                    it.putExtra("filename", accountResponse.getDetails().getFileName());
                    startActivityForResult(it, 3758);
                }
            }

            @Override
            public void onFailure(Call<AccountDetailsResponse> call, Throwable t) {
                // Undoes what onResult set up: hides the progress bar, re-enables the button and
                // returns the state to IDLE.
                pbLoading.setVisibility(View.GONE);
                btnConnect.setEnabled(true);
                setConnectedState(Boolean.FALSE);

                // A call cancelled in onDestroy also lands here; no alert is shown then, because
                // the fragment is going away.
                if (!(call.isCanceled()))
                    AlertHelper.showMessage(getActivity(), getString(R.string.init_fail) + t.getMessage());
            }
        });
    }

    @OnClick(R.id.btnConnect)
    void doConnect() {
        Log.e(logTag, "status change: " + OpenVPNService.I0());

        // Any value from OpenVPNService.I0() other than empty or "DISCONNECTED" counts as a
        // running or pending session, so the click stops the location search and disconnects.
        if (!"".equals(OpenVPNService.I0()) && !"DISCONNECTED".equals(OpenVPNService.I0())) {
            MyApplication.locationFinder.cancel();
            disconnectVpn();
            return;
        }

        // The buttons are swapped: the cancel button carries the "continue" text and starts the
        // connection, while the confirm button carries "cancel" and only closes the dialog.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.connect_instrucation))
                .setCancelText(getString(R.string.title_continue))
                .setConfirmText(getString(R.string.cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Clears the label, position and tracking config of any earlier session,
                        // so onResult works with fresh values.
                        MyApplication.label = "";
                        MyApplication.currentLatLng = null;
                        MyApplication.trackingConfig = null;
                        pbLoading.setVisibility(View.GONE);

                        // run() is called directly, so this block runs at once on the current
                        // thread and is not posted.
                        new Runnable() {
                            @Override
                            public void run() {
                                // Only from IDLE does a new attempt start. This fragment was given
                                // to locationFinder as its status callback in onCreateView.
                                if ("IDLE".equals(MyApplication.connectionState)) {
                                    btnConnect.setMode(ActionProcessButton.Mode.ENDLESS);
                                    btnConnect.setProgress(1);
                                    MyApplication.connectionState = "CONNECTING";
                                    updateStatusView();
                                    MyApplication.locationFinder.startVpn();
                                } else {
                                    // A location search still in progress is abandoned back to
                                    // IDLE; anything further along is torn down through
                                    // disconnectVpn.
                                    if (MyApplication.locationFinder.isStarting()) {
                                        MyApplication.connectionState = "IDLE";
                                        updateStatusView();
                                        setConnectedState(Boolean.FALSE);
                                    } else {
                                        disconnectVpn();
                                    }
                                }
                            }
                        }.run();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    @Override
    public void e(long inBytes, long outBytes, final long diffIn, final long diffOut) {
        // A guard against updates after detach, because getActivity() is used below.
        if (!isAdded()) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the per-interval differences are shown, each halved before formatting; the
                // totals inBytes and outBytes are not used.
                tvDownloadSpeed.setText(OpenVPNService.L0(diffIn / 2, true, getActivity().getResources()));
                tvUploadSpeed.setText(OpenVPNService.L0(diffOut / 2, true, getActivity().getResources()));
            }
        });
    }

    /**
     * The Boolean is unboxed in the if test, so a null argument throws a NullPointerException.
     * true starts tracking and shows the connected UI; false stops tracking, erases the session
     * both in memory and in storage, and resets the UI to idle.
     */
    void setConnectedState(Boolean isConnected) {
        // Checked first, so the service is only started when it is not running and only stopped
        // when it is.
        boolean isLocationServiceRun = DateFormatter.isServiceRunning(LocationService.class, getActivity());
        if (isConnected) {
            if (!isLocationServiceRun) {
                try {
                    getActivity().startService(new Intent(getActivity(), LocationService.class));
                    // The listener is added here only when the service was just started; when the
                    // service already runs, onResume adds the listener.
                    LocationService.addListener(this);
                    Log.e(logTag, "Start location service");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            btnConnect.setMode(ActionProcessButton.Mode.ENDLESS);
            btnConnect.setProgress(0);
            btnConnect.setText(getString(R.string.connected));
            llExtraInfo.setVisibility(View.VISIBLE);
            MyApplication.connectionState = "CONNECTED";
            updateStatusView();
        } else {
            if (isLocationServiceRun) {
                try {
                    getActivity().stopService(new Intent(getActivity(), LocationService.class));
                    Log.e(logTag, "Stop location service");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            MyApplication.label = "";
            MyApplication.trackingConfig = null;
            MyApplication.currentLatLng = null;
            // Cancels any location search still running, so it cannot deliver a late onResult into
            // the reset state.
            MyApplication.locationFinder.cancel();
            // Erases what onResult persisted, so the next onResume does not restore the old
            // tracking config.
            MyApplication.storage.clear();
            tvStatus.setText(getString(R.string.ready));
            btnConnect.setMode(ActionProcessButton.Mode.ENDLESS);
            btnConnect.setProgress(0);
            btnConnect.setText(getString(R.string.connect));
            llExtraInfo.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.INVISIBLE);
            MyApplication.connectionState = "IDLE";
            updateStatusView();
            // Called after the state is set to IDLE, so the CONNECTED guard in loadMainAds lets
            // the ad load.
            loadMainAds();
        }
    }

    /**
     * Copies the service's status into the shared state, so a recreated view matches a connection
     * that is already running.
     */
    public void syncStatus() {
        MyApplication.connectionState = OpenVPNService.I0();
        resetWhenIdle();
    }

    @Override
    public void i(String status, String message, int resid, de.blinkt.openvpn.core.e_2 level, Intent intent) {
        Log.e(logTag, "Status Changed: " + status);

        // Status updates can come from a non-UI thread; every view change below happens inside
        // this Runnable.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvStatus.setText(status);

                // CONNECTED starts the location service through setConnectedState(true).
                if (status.equals("CONNECTED")) {
                    MyApplication.connectionState = "CONNECTED";
                    setConnectedState(Boolean.TRUE);
                    llExtraInfo.setVisibility(View.VISIBLE);
                } else if (status.equals("EXITING") || status.equals("NOPROCESS")
                        || status.equals("DISCONNECTED")) {
                    setConnectedState(Boolean.FALSE);
                    MyApplication.connectionState = "IDLE";
                } else if (status.equals("AUTH_FAILED")) {
                    Toast.makeText(getActivity(), getString(R.string.state_auth_failed_user_pass), Toast.LENGTH_SHORT).show();
                    setConnectedState(Boolean.FALSE);
                    MyApplication.connectionState = "IDLE";
                } else {
                    llExtraInfo.setVisibility(View.INVISIBLE);
                    MyApplication.connectionState = "CONNECTING";
                }
                updateStatusView();
            }
        });
    }

    /**
     * Switching on a String uses equals(). Unknown states are drawn like IDLE.
     */
    void updateStatusView() {
        // A null connectionState throws a NullPointerException in this switch. The CONNECTING case
        // leaves the ad as it is, and only CONNECTED hides it.
        switch (MyApplication.connectionState) {
            case "IDLE":
                ivLoading.setVisibility(View.VISIBLE);
                givLoading.setVisibility(View.GONE);
                ivLoading.setBackgroundResource(R.drawable.wifi_discconected);
                break;
            case "CONNECTED":
                ivLoading.setVisibility(View.VISIBLE);
                givLoading.setVisibility(View.GONE);
                ivLoading.setBackgroundResource(R.drawable.wifi_connected);
                ivAds.setVisibility(View.GONE);
                break;
            case "CONNECTING":
                ivLoading.setVisibility(View.GONE);
                givLoading.setVisibility(View.VISIBLE);
                btnConnect.setMode(ActionProcessButton.Mode.ENDLESS);
                btnConnect.setProgress(1);
                break;
            default:
                ivLoading.setVisibility(View.VISIBLE);
                givLoading.setVisibility(View.GONE);
                ivLoading.setBackgroundResource(R.drawable.wifi_discconected);
                break;
        }
    }

    /**
     * Marks the state CONNECTING before the profile lookup, so a failure resets the state and the
     * view to idle.
     */
    void connectVpn() {
        // These steps set CONNECTING before the profile lookup below.
        btnConnect.setMode(ActionProcessButton.Mode.ENDLESS);
        btnConnect.setProgress(1);
        MyApplication.connectionState = "CONNECTING";
        updateStatusView();
        try {
            de.blinkt.openvpn.d_2 vp = r.f(getActivity())
                    .i(Build.MODEL);
            startVpnProfile(vp);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while getting or starting the profile returns the screen to idle.
            setConnectedState(Boolean.FALSE);
        }
    }

    public void startVpnProfile(de.blinkt.openvpn.d_2 vp) {
        try {
            // VPNPermission
            Intent intent = VpnService.prepare(getActivity());
            // A non-null intent means the user has not yet granted VPN permission. The result for
            // request code 1 only ends the attempt in onActivityResult, so the VPN is not started
            // from there.
            if (intent != null) {
                startActivityForResult(intent, 1);
            } else {
                // Needs MyApplication.vpnStatus, which onResult sets from the profile response;
                // the config, user name and password all come from it.
                de.blinkt.openvpn.a.a(getActivity(), MyApplication.vpnStatus.getConfig(),
                        getString(R.string.app_name), MyApplication.vpnStatus.getUsername(), MyApplication.vpnStatus.getPassword());
            }
        } catch (Exception e) {
            // A RemoteException and any other failure alike end the attempt with its message.
            disconnectVpn();
            DateFormatter.showToastMessage(getActivity(), e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void n(String msg) {
    }

    /**
     * Returns false if any step throws. setConnectedState(false) is reached only when both earlier
     * calls succeed, so after a failure the UI keeps its state.
     */
    boolean disconnectVpn() {
        try {
            m.d();
            r.m(getActivity());
            setConnectedState(Boolean.FALSE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3758 is the ad screen's result: RESULT_OK goes on to connect, and any other result ends
        // the attempt. Code 1 is the VPN permission screen, and it ends the attempt whatever its
        // result.
        switch (requestCode) {
            case 3758:
                if (resultCode == Activity.RESULT_OK) {
                    connectVpn();
                } else {
                    setConnectedState(Boolean.FALSE);
                }
                break;
            case 1:
                setConnectedState(Boolean.FALSE);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // Binding must come first: the callbacks below and loadMainAds write to the bound views.
        ButterKnife.bind(this, rootView);

        setHasOptionsMenu(true);

        // Makes this fragment receive the location finder's progress and result callbacks.
        MyApplication.locationFinder.setStatusCallback(this);
        MyApplication.locationFinder.setActivity(getActivity());

        loadMainAds();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a pending profile request, so its callback does not run UI work after the fragment
        // is destroyed.
        if (vpnProfileCall != null && !vpnProfileCall.isCanceled()) {
            vpnProfileCall.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        v.b(this);
        v.a(this);
        // Restores the tracking config that onResult persisted and setConnectedState(false)
        // erases.
        MyApplication.trackingConfig = MyApplication.storage.getGpsPoint();
        // The listener is added only when the service runs, which matches the removal in onStop.
        if (DateFormatter.isServiceRunning(LocationService.class, getActivity())) {
            try {
                LocationService.addListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        v.A(this);
        v.z(this);
        if (DateFormatter.isServiceRunning(LocationService.class, getActivity())) {
            try {
                // Removed while stopped, so LocationService callbacks do not post to a fragment
                // that is not visible.
                LocationService.removeListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding, because syncStatus may call updateStatusView, which needs the views.
        syncStatus();

        v.h(getActivity().getCacheDir());
    }

    @OnClick(R.id.ivSearch)
    void openGpsPointSearch() {
        startActivity(new Intent(getActivity(), activityPointsOnMap.class));
    }
}
