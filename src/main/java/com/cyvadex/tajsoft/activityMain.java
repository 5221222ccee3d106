/*
 * Runs the main screen after sign-in. It builds a navigation drawer from the stored profile, swaps
 * fragments into one container for each section, and opens dialogs for coupons and buying credit.
 * onCreate sets up the toolbar, then the drawer, then the home fragment, and takes a five-minute
 * timed wake lock that onDestroy releases if it is still held. Drawer items carry numeric
 * identifiers that the click switch maps to section numbers, and showFragment and setToolbarTitle
 * both switch on those numbers. couponCall holds the latest coupon request, so a new check can
 * cancel an older one.
 */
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
import com.cyvadex.tajsoft.helper.AdsUrls;
import com.cyvadex.tajsoft.helper.DateFormatter;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import retrofit2.Call;

public class activityMain extends BaseActivity {

    private static final String TAG = activityMain.class.getSimpleName();
    /**
     * Keeps the screen on, possibly dimmed, for at most five minutes after the activity is
     * created.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Built at the end of setupDrawer. The click handler, openDrawer and onBackPressed all use it,
     * so none of them may run before setupDrawer.
     */
    private Drawer drawerResult;
    private AccountHeader accountHeader;
    private Bundle savedState;
    /**
     * Written and cancelled by CouponCheckListener; it holds the most recent coupon check,
     * whichever dialog started it.
     */
    Call<ProfileSessionsResponse> couponCall;
    /**
     * Fetched once when the activity is constructed and reused for every coupon check.
     */
    API api = ApiClient.getApi();


    /**
     * Reads MyApplication.currentUser, so a profile must already be loaded before onCreate reaches
     * this method.
     */
    private void setupDrawer() {
        String name = MyApplication.currentUser.getName();
        String image = MyApplication.currentUser.getPicture();
        String email = MyApplication.currentUser.getEmail();
        AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder();
        headerBuilder.withActivity(this);
        headerBuilder.withHeaderBackground(R.drawable.header);
        headerBuilder.addProfiles(new ProfileDrawerItem()
                .withName(name)
                .withEmail(email)
                .withIcon(AdsUrls.getFileUrl(image))
        );
        headerBuilder.withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
            @Override
            public boolean onProfileChanged(View view, IProfile iProfile, boolean current) {
                return false;
            }
        });
        headerBuilder.withSavedInstance(savedState);
        accountHeader = headerBuilder.build();


        // withToolbar ties the drawer toggle to toolbar, so the toolbar must already exist when
        // this runs.
        DrawerBuilder drawerBuilder = new DrawerBuilder()
                .withActivity(this)
                .withAccountHeader(accountHeader)
                .withToolbar(toolbar)
                .withActionBarDrawerToggleAnimated(true);

        // Identifiers from withIdentifier() are what the click switch compares against; keep them
        // in step with its cases.
        drawerBuilder.addDrawerItems(
                new PrimaryDrawerItem().withName(R.string.drawer_item_home).withIcon(FontAwesome.Icon.faw_home).withIdentifier(1),
                new PrimaryDrawerItem().withName(R.string.drawer_item_noti).withIcon(FontAwesome.Icon.faw_star).withIdentifier(2),
                new PrimaryDrawerItem().withName(R.string.drawer_item_coupons).withIcon(FontAwesome.Icon.faw_ticket_alt).withIdentifier(3),
                new PrimaryDrawerItem().withName(R.string.drawer_item_survey).withIcon(FontAwesome.Icon.faw_archive).withIdentifier(4),
                new PrimaryDrawerItem().withName(R.string.drawer_item_buy_credit).withIcon(FontAwesome.Icon.faw_star).withIdentifier(5),
                (new SectionDrawerItem()).withName(R.string.drawer_item_others),
                new PrimaryDrawerItem().withName(R.string.drawer_item_profile).withIcon(FontAwesome.Icon.faw_user).withIdentifier(40),
                new PrimaryDrawerItem().withName(R.string.logout).withIcon(FontAwesome.Icon.faw_external_link_alt).withIdentifier(41)

        );
        drawerBuilder.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                if (drawerItem == null)
                    return false;
                // getIdentifier() returns a long, so it is narrowed for the switch; an identifier
                // that matches no case does nothing.
                switch ((int) drawerItem.getIdentifier()) {
                    case 1:
                        // Home uses section 999, which showFragment and setToolbarTitle treat like
                        // 0: the main fragment under the app name.
                        showFragment(999);
                        break;
                    case 2:
                        showFragment(2);
                        break;
                    case 3:
                        // Coupons open a dialog rather than a fragment, so the selection is
                        // cleared with -1, an identifier no item carries, and no item stays
                        // highlighted.
                        drawerResult.setSelection(-1);
                        showCouponDialog();
                        break;
                    case 4:
                        showFragment(3);
                        break;
                    case 5:
                        drawerResult.setSelection(-1);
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
                        DateFormatter.openAppStore(getApplicationContext());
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
                        // The session is logged out before the login screen starts, and finish()
                        // takes this screen off the back stack.
                        MyApplication.session.logout();
                        Intent intent = new Intent(getApplicationContext(), activityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                        startActivity(intent);
                        finish();
                        break;
                }

                // Returning false hands every click back to the drawer's default handling.
                return false;
            }
        });
        // -1 matches no identifier, so the drawer starts with nothing selected even though the
        // home fragment is showing.
        drawerBuilder.withSelectedItem(-1);
        drawerBuilder.withSavedInstance(savedState);
        drawerBuilder.withShowDrawerOnFirstLaunch(true);

        drawerResult = drawerBuilder.build();
    }

    /**
     * Builds a fresh dialog on each call and gives its views to a new CouponCheckListener; the
     * request itself is tracked on the activity's couponCall.
     */
    private void showCouponDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_coupons);
        dialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Edits a copy of the window's attributes for full width and content height; the copy is
        // applied only after show().
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        EditText etCoupon = dialog.findViewById(R.id.etCoupon);
        ProgressBar prgLoading = dialog.findViewById(R.id.prgLoading);
        TextView tvError = dialog.findViewById(R.id.tvError);


        ImageButton ibClose = dialog.findViewById(R.id.ibClose);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the dialog leaves couponCall running, and a later reply still writes
                // into this dialog's views through its callback.
                dialog.dismiss();
            }
        });

        Button btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button btnCheck = dialog.findViewById(R.id.btnCheck);
        CouponCheckListener couponCheckListener = new CouponCheckListener(

                this,
                tvError,
                etCoupon,
                prgLoading);
        btnCheck.setOnClickListener(couponCheckListener);


        dialog.show();
        // Set after show() so the full-width layout replaces the size the window takes when it is
        // shown.
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Section numbers match showFragment's: 2 is notifications, 3 surveys and 40 profile; 0, 999
     * and any other value get the app name.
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
     * Calls the drawer's openDrawer() only when isDrawerOpen() is false; onBackPressed closes the
     * drawer when it is open.
     */
    public void openDrawer() {
        if (!drawerResult.isDrawerOpen())
            drawerResult.openDrawer();
    }

    /**
     * Hides the keyboard and sets the title before swapping fragments; each call creates a new
     * fragment even when that section is already shown.
     */
    void showFragment(int section) {
        DateFormatter.hideKeyboard(this);
        setToolbarTitle(section);
        Fragment fragment;
        switch (section) {
            // default shares the home branch, so an unknown section such as 7 shows fragmentMain
            // and the title also falls back to the app name.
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
        // replace removes whatever fragment is in flContaier. The tag is the class's simple name,
        // e.g. "fragmentSurveys" for section 3, and commit() schedules the change rather than
        // applying it at once.
        fragmentTransaction.replace(R.id.flContaier, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the activity's own handling, the result is passed to each fragment that the
        // support fragment manager lists.
        super.onActivityResult(requestCode, resultCode, data);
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

        // Order matters: setupDrawer hands toolbar to the drawer builder, so it follows
        // setupToolbar, and drawerResult exists only once it returns.
        setupToolbar(R.string.app_name);
        setupDrawer();
        showFragment(0);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // TAG is the class's simple name, "activityMain", and labels the lock.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        // The timeout releases the lock by itself after 300,000 ms if onDestroy has not done so
        // first.
        wakeLock.acquire(5 * 60 * 1000L /*5 minutes*/);

    }

    @Override
    public void onBackPressed() {
        // A back press with the drawer open only closes the drawer; the next one goes to the
        // default handling.
        if (drawerResult.isDrawerOpen()) {
            drawerResult.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The timed lock may already have run out by the time onDestroy is called; releasing it
        // again would throw, so only a held lock is released.
        if (wakeLock.isHeld())
            wakeLock.release();
        super.onDestroy();
    }
}
