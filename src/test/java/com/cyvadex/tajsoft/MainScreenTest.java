/*
 * Drives activityMain under Robolectric against StubServer through the real ApiClient. Each test
 * signs in through AppTestSupport, builds the screen, picks drawer items by identifier and waits
 * on the main looper for the server's replies. The drawer, screens and dialogs are found through
 * the drawerResult field, the flContaier container and the "Buy credit" and "Edit profile"
 * fragment tags. Renaming any of these breaks the tests. Each test that registers an account uses
 * its own phone number.
 */
package com.cyvadex.tajsoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.fragments.fragmentMain;
import com.cyvadex.tajsoft.fragments.fragmentNotifications;
import com.cyvadex.tajsoft.fragments.fragmentSurveys;
import com.cyvadex.tajsoft.helper.AdsUrls;
import com.cyvadex.tajsoft.stubserver.StubServer;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * Main screen and drawer, coupons, buying credit, profile, logout.
 */
public class MainScreenTest extends AppTestSupport {

    /**
     * Reads activityMain's private drawerResult field by reflection, so the field's name is part
     * of what the tests depend on.
     */
    private static Drawer drawerOf(activityMain main) {
        return ReflectionHelpers.getField(main, "drawerResult");
    }

    /** Taps a drawer item by its identifier, through the drawer's item-click path. */
    private static void pick(activityMain main, long item) {
        // Idling the main looper lets the fragment transaction or dialog that the click starts
        // finish before the caller asserts anything.
        drawerOf(main).setSelection(item, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment now placed in the flContaier container, which a drawer pick of a screen
     * replaces.
     */
    private static Fragment screen(activityMain main) {
        return main.getFragmentManager().findFragmentById(R.id.flContaier);
    }

    private static CharSequence title(activityMain main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The main screen of a new account, registered through the API and signed in. */
    private static ActivityController<activityMain> mainAsNewUser(String name, String phone) throws Exception {
        // Sign-in comes before the activity is built, so the drawer made during setup shows the
        // new profile.
        signInAsNewUser(name, phone);
        return Robolectric.buildActivity(activityMain.class).setup();
    }

    @Test
    public void drawerShowsUserAndOpensEachScreen() throws Exception {
        // This number's profile comes from StubServer, so the texts asserted in the drawer and on
        // the profile page are the server's data for it.
        signIn("249922222222");
        activityMain main = Robolectric.buildActivity(activityMain.class).setup().get();
        View root = drawerOf(main).getSlider();
        assertTrue(showsText(root, "Salma Idris"));
        assertTrue(showsText(root, "salma@example.com"));
        assertTrue(showsText(root, "Buy credit"));
        assertTrue(screen(main) instanceof fragmentMain);

        // Drawer identifiers used in these tests: 1 main, 2 notifications, 3 coupon dialog, 4
        // surveys, 5 buy credit, 40 profile, 41 logout.
        pick(main, 2);
        assertTrue(screen(main) instanceof fragmentNotifications);
        assertEquals("Notifications", title(main));
        pick(main, 4);
        assertTrue(screen(main) instanceof fragmentSurveys);
        assertEquals("Surveys", title(main));
        pick(main, 1);
        assertTrue(screen(main) instanceof fragmentMain);
        assertEquals("Taj Soft", title(main));

        pick(main, 40);
        assertEquals("Profile", title(main));
        View profile = screen(main).getView();
        assertTrue(showsText(profile, "Salma Idris"));
        assertTrue(showsText(profile, "salma@example.com"));
        assertTrue(showsText(profile, "249922222222"));
        assertTrue(showsText(profile, "10"));

        pick(main, 3);
        // The coupon form is a plain Dialog, found as the latest dialog. Buy credit is a
        // DialogFragment, found by its tag.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.etCoupon).isShown());
        pick(main, 5);
        DialogFragment recharge = (DialogFragment) main.getFragmentManager().findFragmentByTag("Buy credit");
        assertTrue(recharge.getDialog().isShowing());
    }

    @Test
    public void firstLaunchShowsDrawerAndBackClosesIt() throws Exception {
        signIn("249912345678");
        activityMain main = Robolectric.buildActivity(activityMain.class).setup().get();
        Drawer drawer = drawerOf(main);
        assertTrue(drawer.isDrawerOpen());

        // The first back press only closes the drawer. Only the second one finishes the activity.
        main.onBackPressed();
        // The closing slide moves on a drawn frame: let its time pass, then run the frame's step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.getDrawerLayout().computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        ActivityController<activityMain> again = Robolectric.buildActivity(activityMain.class).setup();
        // A second main screen in the same session starts with the drawer closed.
        assertFalse(drawerOf(again.get()).isDrawerOpen());
        // Closed after its 5-minute wake lock has run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        again.pause().stop().destroy();
    }

    @Test
    public void couponNeedsTextAddsSessionsOnceAndShowsServerMessage() throws Exception {
        activityMain main = mainAsNewUser("Test User", "249955500501").get();
        pick(main, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText coupon = dialog.findViewById(R.id.etCoupon);
        TextView message = dialog.findViewById(R.id.tvError);

        // Asserted right after the click with no wait, since the empty check answers before any
        // request.
        click(dialog.findViewById(R.id.btnCheck));
        assertEquals("Kindly enter coupon", message.getText().toString());

        // The spaces around the code do not stop it being accepted. On success the field clears
        // and the message is green.
        coupon.setText(" FREE3 ");
        click(dialog.findViewById(R.id.btnCheck));
        waitUntil(() -> message.getText().length() > 0);
        assertEquals("You have been given 3 sessions", message.getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.green), message.getCurrentTextColor());
        assertEquals("", coupon.getText().toString());

        // The same coupon on the same account a second time is refused, and the message turns red.
        coupon.setText("FREE3");
        click(dialog.findViewById(R.id.btnCheck));
        waitUntil(() -> message.getText().length() > 0);
        assertEquals("coupon already used", message.getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.red), message.getCurrentTextColor());
    }

    /**
     * Gets the current user's profile straight from the server, with no push token, and reads its
     * private balance by reflection. The check therefore sees the server's figure, not the
     * screen's.
     */
    private static double serverBalance() throws Exception {
        return ReflectionHelpers.getField(ApiClient.getApi().getUserInfo(null, MyApplication.currentUser.getToken()).execute().body().profile, "balance");
    }

    @Test
    public void cardRechargeIsRefusedUnpaidAndSucceedsWhenPaid() throws Exception {
        activityMain main = mainAsNewUser("Test User", "249955500502").get();
        pick(main, 5);
        DialogFragment recharge = (DialogFragment) main.getFragmentManager().findFragmentByTag("Buy credit");
        Dialog dialog = recharge.getDialog();
        EditText expiry = dialog.findViewById(R.id.etExpiratoryDate);
        // The field formats as keys arrive: a lone 5 becomes 05/, and the keys 1, 2, 2, 9 give
        // 12/29.
        expiry.append("5");
        assertEquals("05/", expiry.getText().toString());
        expiry.setText("");
        for (String key : new String[]{"1", "2", "2", "9"}) {
            expiry.append(key);
        }
        assertEquals("12/29", expiry.getText().toString());

        ((EditText) dialog.findViewById(R.id.etCardNumber)).setText("1234567890123456");
        ((EditText) dialog.findViewById(R.id.etIpin)).setText("9999");
        ((EditText) dialog.findViewById(R.id.etAmount)).setText("10");
        // With the PIN 9999 the server answers "wrong ipin" and the form stays for another try.
        click(dialog.findViewById(R.id.btnCheck));
        waitUntil(() -> dialog.findViewById(R.id.tvError).isShown());
        assertEquals("wrong ipin", text(dialog, R.id.tvError));
        assertTrue(dialog.findViewById(R.id.llForm).isShown());

        ((EditText) dialog.findViewById(R.id.etIpin)).setText("1234");
        // A correct PIN still fails while StubServer takes no payments, and the balance stays 0.
        click(dialog.findViewById(R.id.btnCheck));
        waitUntil(() -> text(dialog, R.id.tvError).length() > 0);
        assertEquals("payment refused: card payments are not taken here", text(dialog, R.id.tvError));
        assertTrue(dialog.findViewById(R.id.llForm).isShown());
        assertEquals(0, serverBalance(), 0);

        // Only a test may have the payment stand-in take the payment.
        ReflectionHelpers.setStaticField(StubServer.class, "paymentsTaken", true);
        try {
            click(dialog.findViewById(R.id.btnCheck));
            waitUntil(() -> dialog.findViewById(R.id.ivCheck).isShown());
        } finally {
            // Reset in finally because the field is static: a failed wait must not leave payments
            // on for later tests.
            ReflectionHelpers.setStaticField(StubServer.class, "paymentsTaken", false);
        }
        assertFalse(dialog.findViewById(R.id.tvError).isShown());
        assertEquals(10, serverBalance(), 0);
        // Within two seconds of the tick the dialog closes itself and its fragment is removed from
        // the manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());
        assertNull(main.getFragmentManager().findFragmentByTag("Buy credit"));
    }

    @Test
    public void editedNameShowsWhenTheDialogCloses() throws Exception {
        activityMain main = mainAsNewUser("Omer Ali", "249955500503").get();
        pick(main, 40);
        View profile = screen(main).getView();
        click(profile.findViewById(R.id.fabEditProfile));
        // The edit dialog opens with the current name filled in.
        DialogFragment edit = (DialogFragment) main.getFragmentManager().findFragmentByTag("Edit profile");
        Dialog dialog = edit.getDialog();
        assertEquals("Omer Ali", text(dialog, R.id.etName));

        ((EditText) dialog.findViewById(R.id.etName)).setText("Omer Ali Taha");
        ((EditText) dialog.findViewById(R.id.etEmail)).setText("omer@example.com");
        click(dialog.findViewById(R.id.tvSave));
        waitUntil(() -> dialog.findViewById(R.id.ivCheck).isShown());
        // Like the buy-credit dialog, it closes within two seconds of the tick. The open profile
        // page then shows the saved name and email without being rebuilt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());
        assertTrue(showsText(profile, "Omer Ali Taha"));
        assertTrue(showsText(profile, "omer@example.com"));
    }

    @Test
    public void pickedPictureIsUploadedFromCameraOrGallery() throws Exception {
        activityMain main = mainAsNewUser("Test User", "249955500504").get();
        pick(main, 40);
        View changePicture = screen(main).getView().findViewById(R.id.btnChangePicture);
        // Without camera and storage permission, the button lists the missing permissions in a
        // toast and starts no picker.
        click(changePicture);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please give the app these permissions:"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A camera result carries the bitmap itself in the "data" extra, which
        // ImagePicker.getImageFromResult reads as the picture.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        uploadResult(main, changePicture, new Intent().putExtra("data", photo));
        // A camera picture is stored under a .jpg name, and the server then serves that file with
        // status 200.
        assertTrue(MyApplication.currentUser.getPicture().endsWith(".jpg"));
        assertEquals(200, fileStatus(MyApplication.currentUser.getPicture()));

        // A gallery result carries only a file uri. The PNG written to the cache dir is read back
        // through the content resolver.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        uploadResult(main, changePicture, new Intent().setData(Uri.fromFile(picked)));
        // The stored name keeps the gallery file's .png ending, taken from the uri's last path
        // segment.
        assertTrue(MyApplication.currentUser.getPicture().endsWith(".png"));
        assertEquals(200, fileStatus(MyApplication.currentUser.getPicture()));

        // The drawer of the next main screen shows the uploaded picture.
        activityMain next = Robolectric.buildActivity(activityMain.class).setup().get();
        // The drawer's account-header picture. Picasso loads into it through the image loader set
        // up in MyApplication.onCreate.
        ImageView header = next.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current);
        waitForPicture(() -> header.getDrawable() instanceof BitmapDrawable);
    }

    private static void uploadResult(activityMain main, View changePicture, Intent result) {
        // The picture name before the upload. The wait below ends once currentUser holds a
        // different name.
        String before = MyApplication.currentUser.getPicture();
        click(changePicture);
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The profile screen starts the chooser for a result with this request code. The result is
        // then fed back for that same request.
        assertEquals(234, request.requestCode);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitUntil(() -> !before.equals(MyApplication.currentUser.getPicture()));
        // The upload spinner is hidden once the new picture name has arrived.
        assertEquals(View.GONE, screen(main).getView().findViewById(R.id.pbUploadProfilePic).getVisibility());
    }

    private static int fileStatus(String name) throws Exception {
        // Requests the URL that AdsUrls builds from the name and returns only the HTTP status.
        // disconnect releases the connection even when getResponseCode throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(AdsUrls.getFileUrl(name)).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void logoutLandsOnLoginAndRestartStaysSignedOut() throws Exception {
        signIn("249911111111");
        activityMain main = Robolectric.buildActivity(activityMain.class).setup().get();
        // Logging out opens activityLogin and finishes the main screen.
        pick(main, 41);
        assertEquals(activityLogin.class.getName(), nextScreen(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A new splash screen after logout also routes to login, because the session keeps neither
        // the signed-in flag nor the profile.
        activitySplash splash = Robolectric.buildActivity(activitySplash.class).setup().get();
        assertEquals(activityLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MyApplication.session.isLoggedIn());
        assertNull(MyApplication.session.getUserProfile());
    }

    @Test
    public void errorStatusFromTheServerShowsOnEachForm() throws Exception {
        signInAsNewUser("Test User", "249955500505");
        // From here every API call gets a 404 reply, and each form below is expected to show the
        // status text and keep its fields.
        serverAnswersWithErrorStatus();
        // The HttpException message for a 404 reply, which the forms show unchanged.
        String status = "HTTP 404 Not Found";
        activityMain main = Robolectric.buildActivity(activityMain.class).setup().get();
        pick(main, 3);
        Dialog coupon = ShadowDialog.getLatestDialog();
        ((EditText) coupon.findViewById(R.id.etCoupon)).setText("FREE3");
        click(coupon.findViewById(R.id.btnCheck));
        waitUntil(() -> status.equals(text(coupon, R.id.tvError)));
        assertTrue(coupon.findViewById(R.id.etCoupon).isShown());
        coupon.dismiss();

        pick(main, 5);
        Dialog recharge = ((DialogFragment) main.getFragmentManager().findFragmentByTag("Buy credit")).getDialog();
        ((EditText) recharge.findViewById(R.id.etCardNumber)).setText("1234567890123456");
        ((EditText) recharge.findViewById(R.id.etIpin)).setText("1234");
        ((EditText) recharge.findViewById(R.id.etAmount)).setText("10");
        click(recharge.findViewById(R.id.btnCheck));
        waitUntil(() -> recharge.findViewById(R.id.tvError).isShown());
        assertEquals(status, text(recharge, R.id.tvError));
        assertTrue(recharge.findViewById(R.id.llForm).isShown());
        recharge.dismiss();

        pick(main, 40);
        View profile = screen(main).getView();
        click(profile.findViewById(R.id.fabEditProfile));
        Dialog edit = ((DialogFragment) main.getFragmentManager().findFragmentByTag("Edit profile")).getDialog();
        ((EditText) edit.findViewById(R.id.etName)).setText("Omer Ali");
        click(edit.findViewById(R.id.tvSave));
        // The edit dialog reports the error in a toast, not in the form, and stays open.
        waitUntil(() -> status.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.findViewById(R.id.etName).isShown());
        edit.dismiss();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(profile.findViewById(R.id.btnChangePicture));
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)));
        // After the failed upload, the picture view is shown and the spinner is hidden.
        waitUntil(() -> profile.findViewById(R.id.ivPicture).isShown());
        assertEquals(View.GONE, profile.findViewById(R.id.pbUploadProfilePic).getVisibility());
    }
}
