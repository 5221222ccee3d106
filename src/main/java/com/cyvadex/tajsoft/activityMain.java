package com.cyvadex.tajsoft;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvadex.tajsoft.activities.BaseActivity;
import com.cyvadex.tajsoft.connection.API;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.ProfileSessionsResponse;
import com.cyvadex.tajsoft.dialog.dialogRecharge;
import com.cyvadex.tajsoft.fragments.fragmentMain;
import com.cyvadex.tajsoft.fragments.fragmentNotifications;
import com.cyvadex.tajsoft.fragments.fragmentProfile;
import com.cyvadex.tajsoft.fragments.fragmentSurveys;
import com.cyvadex.tajsoft.util.DateFormatter;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import d.d.c.s.i_2;
import d.d.c.s.j;
import d.d.c.s.l;

import retrofit2.Call;

/**
 * Main screen: sets up the drawer, swaps fragments into R.id.flContaier, and holds a timed wake
 * lock.
 */
public class activityMain extends BaseActivity {

    private static final String TAG = activityMain.class.getSimpleName();
    PowerManager.WakeLock wakeLock;
    private d.d.c.c_2 drawerResult;
    private d.d.c.a drawer;
    private Bundle savedState;
    /**
     * Only one coupon request is tracked at a time; CouponCheckListener cancels the previous one
     * before replacing it.
     */
    Call<ProfileSessionsResponse> couponCall;
    API api = ApiClient.getApi();


    /**
     * Reads MyApplication.profile, so a profile must already be loaded before onCreate reaches
     * this method.
     */
    private void setupDrawer() {
        String name = MyApplication.profile.getName();
        String image = MyApplication.profile.getImage();
        String email = MyApplication.profile.getEmail();
        d.d.c.b_2 headerResult = new d.d.c.b_2();
        headerResult.q(this);
        headerResult.r(R.drawable.header);
        headerResult.c(new j()
                .P(name)
                .N(email)
                .O("https://app.example/profile/thumbs/100x100/" + image)
        );
        headerResult.s(new d.d.c.a.b_2() {
            @Override
            public boolean a(View view, d.d.c.s.m.b_2 iProfile, boolean current) {
                // Returning false leaves the header's default handling of profile clicks in place.
                return false;
            }
        });
        // Passing savedState restores the header state; savedState is never assigned here, so it
        // is null.
        headerResult.t(savedState);
        drawer = headerResult.d();


        d.d.c.d_2 drawerBuilder = new d.d.c.d_2()
                .q(this)
                .n(drawer)
                .w(toolbar)
                .p(true);

        // Identifiers from n() are what the click switch compares against; keep them in step with
        // its cases.
        drawerBuilder.a(
                new i_2().U(R.string.drawer_item_home).S(FontAwesome.Icon.faw_home).n(1),
                new i_2().U(R.string.drawer_item_noti).S(FontAwesome.Icon.faw_star).n(2),
                new i_2().U(R.string.drawer_item_coupons).S(FontAwesome.Icon.faw_ticket_alt).n(3),
                new i_2().U(R.string.drawer_item_survey).S(FontAwesome.Icon.faw_archive).n(4),
                new i_2().U(R.string.drawer_item_buy_credit).S(FontAwesome.Icon.faw_star).n(5),
                (new l()).H(R.string.drawer_item_others),
                new i_2().U(R.string.drawer_item_profile).S(FontAwesome.Icon.faw_user).n(40),
                new i_2().U(R.string.logout).S(FontAwesome.Icon.faw_external_link_alt).n(41)

        );
        drawerBuilder.s(new d.d.c.c_2.a() {
            @Override
            public boolean a(View view, int i, d.d.c.s.m.a drawerItem) {
                if (drawerItem == null)
                    return false;
                // Cases 30, 31, 33 and 34 match none of the added items, so only 1 to 5, 40 and 41
                // can be reached from this list.
                switch ((int) drawerItem.j()) {
                    case 1:
                        // 999 and 0 both open fragmentMain; 999 goes to setToolbarTitle's default
                        // branch and gets the app name.
                        showFragment(999);
                        break;
                    case 2:
                        showFragment(2);
                        break;
                    case 3:
                        // Coupons and credit open dialogs instead of screens, so the selection is
                        // cleared to keep the current screen's item from changing.
                        drawerResult.r(-1);
                        showCouponDialog();
                        break;
                    case 4:
                        showFragment(3);
                        break;
                    case 5:
                        drawerResult.r(-1);
                        dialogRecharge d = new dialogRecharge();
                        d.show(getFragmentManager(), getString(R.string.drawer_item_buy_credit));
                        break;
                    case 30:
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        String shareBodyText = getString(R.string.share_app_text_content);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.drawer_item_share));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_using)));
                        break;
                    case 31:
                        DateFormatter.rateApp(getApplicationContext());
                        break;
                    case 33:
                        showFragment(1);
                        break;
                    case 34:
                        DateFormatter.contactUs(getApplicationContext());
                        break;
                    case 40:
                        showFragment(40);
                        break;
                    case 41:
                        // The session is cleared before the login screen starts, and CLEAR_TOP
                        // with NEW_TASK leaves no back stack behind.
                        MyApplication.session.clear();
                        Intent intent = new Intent(getApplicationContext(), activityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                        startActivity(intent);
                        finish();
                        break;
                }

                // Returning false in every case leaves closing the drawer to the library's default
                // handling.
                return false;
            }
        });
        // -1 sets no item as selected at startup.
        drawerBuilder.u(-1);
        drawerBuilder.t(savedState);
        drawerBuilder.v(true);

        drawerResult = drawerBuilder.b();
    }

    /**
     * Builds the coupon dialog by hand and passes its views to CouponCheckListener.
     */
    private void showCouponDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_coupons);
        dialog.setCancelable(true);
        // The attributes are copied before the size is changed, so the rest of the window settings
        // are kept.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        EditText etCoupon = (EditText) dialog.findViewById(R.id.etCoupon);
        ProgressBar prgLoading = (ProgressBar) dialog.findViewById(R.id.prgLoading);
        TextView tvError = (TextView) dialog.findViewById(R.id.tvError);


        ImageButton ibClose = (ImageButton) dialog.findViewById(R.id.ibClose);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button btnCheck = (Button) dialog.findViewById(R.id.btnCheck);
        CouponCheckListener couponCheckListener = new CouponCheckListener(

                this,
                tvError,
                etCoupon,
                prgLoading);
        btnCheck.setOnClickListener(couponCheckListener);


        dialog.show();
        // The width and height are applied after show(), so the dialog ends up full-width and
        // sized to its content.
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Sections with no case of their own, including 999, 0 and 1, use the app name.
     */
    void setToolbarTitle(int section) {
        switch (section) {
            case 0:
                toolbar.setTitle(R.string.app_name);
                break;
            case 2:
                toolbar.setTitle(R.string.drawer_notifications);
                break;
            case 3:
                toolbar.setTitle(R.string.drawer_item_survey);
                break;
            case 40:
                toolbar.setTitle(R.string.drawer_item_profile);
                break;
            default:
                toolbar.setTitle(R.string.app_name);
        }
    }

    /**
     * Calls k() only when i() is false; onBackPressed treats i() as true when the drawer is open.
     */
    public void closeDrawer() {
        if (!drawerResult.i())
            drawerResult.k();
    }

    /**
     * Hides the keyboard and sets the title before the fragment is replaced.
     */
    void showFragment(int section) {
        DateFormatter.hideKeyboard(this);
        setToolbarTitle(section);
        Fragment fragment;
        switch (section) {
            // default sits with 999 and 0, so any unknown section, including 1 from case 33, shows
            // fragmentMain.
            default:
            case 999:
            case 0:
                fragment = new fragmentMain();
                break;
            case 2:
                fragment = new fragmentNotifications();
                break;
            case 3:
                fragment = new fragmentSurveys();
                break;
            case 40:
                fragment = new fragmentProfile();
                break;
        }

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The simple class name is used as the tag, so each fragment type can be found by its
        // name.
        fragmentTransaction.replace(R.id.flContaier, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only to support-library fragments; the framework fragments added
        // by showFragment are not reached by this loop.
        for (androidx.fragment.app.Fragment fragment :
                getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Subscribes to the "CyvaDex" messaging topic every time the activity is created.
        FirebaseMessaging.getInstance().u("CyvaDex");

        setupToolbar(R.string.app_name);
        setupDrawer();
        // The drawer must exist before showFragment, and setupToolbar must run first because
        // setupDrawer uses toolbar.
        showFragment(0);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        // The wake lock has a timeout, so the screen stays dim-on for at most 5 minutes (5 × 60 ×
        // 1000 = 300000 ms) even if it is not released.
        wakeLock.acquire(5 * 60 * 1000L /*5 minutes*/);

    }

    @Override
    public void onBackPressed() {
        if (drawerResult.i()) {
            drawerResult.a();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Released unconditionally; the timed lock may already have run out by the time onDestroy
        // is called.
        wakeLock.release();
        super.onDestroy();
    }
}
