/*
 * Drives the sign-in screens under Robolectric, one test per route: splash routing, phone entry,
 * code entry, both registration forms, password login and the terms screen. Each test builds a
 * screen, types into its fields and clicks, then follows the started intent into the next screen
 * with the inherited open and nextScreen helpers. The outcome of each step is judged by which
 * activity class is started next. Codes come from StubServer.codeFor for the typed number. Sign-in
 * results are read back through the statics MyApplication.session, currentUser and firebaseId.
 * Server failures show as dialog text, polled for with waitUntil and dialogShows.
 */
package com.cyvadex.tajsoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyvadex.tajsoft.connection.model.UserProfile;
import com.cyvadex.tajsoft.dialog.activityDialogTerms;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.google.firebase.provider.FirebaseInitProvider;
import com.cyvadex.tajsoft.stubserver.StubServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Start routing, phone login, code check, registration, password login.
 */
public class SignInTest extends AppTestSupport {

    /**
     * A number the server holds an account for, so a correct code leads to activityMain rather
     * than to registration.
     */
    private static final String AMAL = "249912345678";

    /**
     * Types the number into a freshly set-up activityLogin, presses its button and opens the
     * activityOTP that login started. Callers then only set otpCode's text; the tests expect the
     * code to be submitted with no further click.
     */
    private activityOTP codeScreenFor(String phone) {
        activityLogin login = Robolectric.buildActivity(activityLogin.class).setup().get();
        login.etPhoneNumber.setText(phone);
        click(login.fabLogin);
        return open(activityOTP.class, nextScreen(login));
    }

    @Test
    public void freshStartLandsOnPhoneLogin() {
        activitySplash splash = Robolectric.buildActivity(activitySplash.class).setup().get();
        // With no stored session the splash routes to phone login. With a signed-in session it
        // routes to activityInit instead, as restartWhileSignedInGoesThroughInitToMain shows.
        assertEquals(activityLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNumberShowsMessageAndSendsNothing() {
        activityLogin login = Robolectric.buildActivity(activityLogin.class).setup().get();
        // Clicking with the number field untouched must stop before any request: the toast shows,
        // pbLoading stays GONE and no next screen starts.
        click(login.fabLogin);
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.pbLoading.getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void codeSentToKnownNumberSignsIn() throws Exception {
        activityOTP otp = codeScreenFor(AMAL);
        // The toolbar title confirms that activityOTP was actually opened, not just started.
        assertEquals("Verify phone", ((Toolbar) otp.findViewById(R.id.toolbar)).getTitle().toString());
        // Typing the code is the submit; nothing is clicked after it.
        otp.otpCode.setText(StubServer.codeFor(AMAL));

        Intent toMain = nextScreen(otp);
        assertEquals(activityMain.class.getName(), toMain.getComponent().getClassName());
        // The session flag is already set when the intent to main is read, before main is opened.
        assertTrue(MyApplication.session.isLoggedIn());
        activityMain main = open(activityMain.class, toMain);
        assertTrue(showsText(main.getWindow().getDecorView(), "Amal Hassan"));
        // The server's copy of the profile must carry the push token this process holds, so
        // sign-in has to send firebaseId along with the code.
        assertTrue(serverProfile().contains("\"firebaseid\":\"" + MyApplication.firebaseId + "\""));
    }

    private static String serverProfile() throws Exception {
        // Asks the server for the signed-in user's profile with currentUser's token, passing null
        // as the first argument. Callers search its string form for the JSON pair
        // "firebaseid":"<token>".
        return ApiClient.getApi().getUserInfo(null, MyApplication.currentUser.getToken()).execute().body().profile.toString();
    }

    @Test
    public void signedOutUserSignsInByCodeAfterRestart() throws Exception {
        // The token as it stands before the restart; after signing in again, the server must show
        // this same value.
        String token = pushToken();
        MyApplication.session.logout();
        // A new process: the statics are gone and the app starts again; Firebase keeps the token
        // it has given and does not give it again.
        MyApplication.firebaseId = null;
        // onCreate and then the Firebase init provider are rerun, in that order, as at process
        // start. With firebaseId left null, the test passes only if sign-in still supplies the
        // earlier token.
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);

        activityOTP otp = codeScreenFor(AMAL);
        otp.otpCode.setText(StubServer.codeFor(AMAL));
        assertEquals(activityMain.class.getName(), nextScreen(otp).getComponent().getClassName());
        assertTrue(serverProfile().contains("\"firebaseid\":\"" + token + "\""));
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        activityOTP otp = codeScreenFor(AMAL);
        // Picks a code sure to be wrong: "1111" if the right code is "0000", otherwise "0000".
        String wrong = StubServer.codeFor(AMAL).equals("0000") ? "1111" : "0000";
        otp.otpCode.setText(wrong);

        // The rejection arrives asynchronously, so the dialog is polled for; the session must stay
        // signed out.
        waitUntil(() -> dialogShows("wrong code"));
        assertFalse(MyApplication.session.isLoggedIn());
    }

    @Test
    public void codeIsNotSentWithoutPushToken() {
        activityOTP otp = codeScreenFor(AMAL);
        // Clearing firebaseId after the code screen opened means the code is typed with no push
        // token. The app must refuse locally with the connection toast and start nothing.
        MyApplication.firebaseId = null;
        otp.otpCode.setText(StubServer.codeFor(AMAL));

        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void resendReturnsAfterCountdownWithNewCode() {
        activityOTP otp = codeScreenFor("249911111111");
        // The resend button is hidden while the countdown runs from the moment the code screen
        // opens.
        assertEquals(View.GONE, otp.acbResend.getVisibility());

        // Moving the main looper on by 61 s must end the countdown, so the button is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, otp.acbResend.getVisibility());
        click(otp.acbResend);
        // After a resend the button hides again; the code typed next is read from codeFor after
        // the resend, and it must still sign in.
        waitUntil(() -> otp.acbResend.getVisibility() == View.GONE);

        otp.otpCode.setText(StubServer.codeFor("249911111111"));
        assertEquals(activityMain.class.getName(), nextScreen(otp).getComponent().getClassName());
    }

    @Test
    public void unknownNumberRegistersAfterTermsAreTicked() {
        // A number with no account, so a correct code leads to activityRegister with the number in
        // the "phone" extra.
        String phone = "249955500011";
        activityOTP otp = codeScreenFor(phone);
        otp.otpCode.setText(StubServer.codeFor(phone));
        Intent toRegister = nextScreen(otp);
        assertEquals(phone, toRegister.getStringExtra("phone"));

        activityRegister register = open(activityRegister.class, toRegister);
        register.etName.setText("Nour Ali");
        // The first attempt leaves cbTerms unticked: it must stop at the toast and start nothing.
        click(register.findViewById(R.id.btnRegister));
        assertEquals("Kindly approve the terms", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());

        // With the terms ticked, the same click registers and signs in, and the saved profile
        // keeps the phone passed on from the code screen.
        register.cbTerms.setChecked(true);
        click(register.findViewById(R.id.btnRegister));
        assertEquals(activityMain.class.getName(), nextScreen(register).getComponent().getClassName());
        assertTrue(MyApplication.session.isLoggedIn());
        assertEquals(phone, MyApplication.session.getUserProfile().getPhone());
    }

    @Test
    public void termsScreenShowsServerTerms() {
        activityDialogTerms terms = Robolectric.buildActivity(activityDialogTerms.class).setup().get();
        // pbLoading turning GONE marks the end of the load. Text over 20 characters is taken as
        // the server's terms having arrived.
        waitUntil(() -> terms.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        assertTrue(((TextView) terms.findViewById(R.id.tvTerms)).getText().length() > 20);
    }

    @Test
    public void restartWhileSignedInGoesThroughInitToMain() throws Exception {
        // signIn leaves a stored signed-in session, which makes the splash route to activityInit
        // instead of login.
        signIn(AMAL);
        activitySplash splash = Robolectric.buildActivity(activitySplash.class).setup().get();
        Intent toInit = shadowOf(splash).getNextStartedActivity();
        assertEquals(activityInit.class.getName(), toInit.getComponent().getClassName());

        activityInit init = open(activityInit.class, toInit);
        assertEquals(activityMain.class.getName(), nextScreen(init).getComponent().getClassName());
        assertEquals("Amal Hassan", MyApplication.currentUser.getName());
    }

    @Test
    public void refusedTokenSignsOut() {
        // A profile with a token the server refuses, stored as signed in, stands for a session
        // left over from an earlier run.
        UserProfile stale = new Gson().fromJson("{\"name\":\"Old\",\"token\":\"expired\"}", UserProfile.class);
        MyApplication.session.saveUserProfile(stale);
        MyApplication.session.setLoggedIn(true);
        MyApplication.currentUser = stale;

        activityInit init = Robolectric.buildActivity(activityInit.class).setup().get();
        // activityInit must clear the session and route to login when the server refuses the
        // token.
        assertEquals(activityLogin.class.getName(), nextScreen(init).getComponent().getClassName());
        assertFalse(MyApplication.session.isLoggedIn());
    }

    @Test
    public void passwordLoginSignsInAndWrongPasswordShowsMessage() {
        activityLoginPassword login = Robolectric.buildActivity(activityLoginPassword.class).setup().get();
        // Two attempts on the same screen. The wrong password shows the server's message and keeps
        // the session signed out; the right one then signs in.
        login.etUserName.setText("badr");
        login.etPassword.setText("wrong");
        click(login.findViewById(R.id.btnLogin));
        waitUntil(() -> dialogShows("wrong user name or password"));
        assertFalse(MyApplication.session.isLoggedIn());

        login.etPassword.setText("secret2");
        click(login.findViewById(R.id.btnLogin));
        assertEquals(activityMain.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("Badr Osman", MyApplication.currentUser.getName());
    }

    @Test
    public void passwordLoginRegisterButtonOpensRegistration() {
        activityLoginPassword login = Robolectric.buildActivity(activityLoginPassword.class).setup().get();
        click(login.findViewById(R.id.btnRegister));
        assertEquals(activityRegister.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longFormRegistersAndSignsIn() {
        // Built with the phone extra that a code screen would pass; this longer form also takes a
        // user name and a password.
        activityRegisterOld register = Robolectric.buildActivity(activityRegisterOld.class,
                new Intent().putExtra("phone", "249955500022")).setup().get();
        register.etName.setText("Hiba Omer");
        register.etUserName.setText("hiba");
        // The password is left empty, so the form must stop at the password toast before any
        // request.
        click(register.findViewById(R.id.btnRegister));
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

        register.etPassword.setText("secret9");
        click(register.findViewById(R.id.btnRegister));
        assertEquals(activityMain.class.getName(), nextScreen(register).getComponent().getClassName());
        assertEquals("Hiba Omer", MyApplication.currentUser.getName());
        // Checks that a profile was saved to the session, not only set on currentUser.
        assertNotEquals(null, MyApplication.session.getUserProfile());
    }

    @Test
    public void takenNumberShowsServerMessageAndClosesTheLoadingDialog() {
        // AMAL already has an account, so registering that number again must fail on the server.
        activityRegister register = Robolectric.buildActivity(activityRegister.class,
                new Intent().putExtra("phone", AMAL)).setup().get();
        register.etName.setText("Amal Hassan");
        register.cbTerms.setChecked(true);
        click(register.findViewById(R.id.btnRegister));
        waitUntil(() -> dialogShows("phone already registered"));
        // Once the message shows, the loading dialog fragment must already be removed, so it is
        // not left over the message.
        assertFalse(register.loadingDialog.isAdded());
    }

    /** The step shows a new dialog with the server's error status, on the same screen. */
    private static void showsErrorStatus(Runnable step) {
        // ShadowDialog keeps every dialog shown so far, so the count taken first makes the wait
        // need a new one. A 404 dialog left from an earlier step cannot satisfy it.
        int shown = ShadowDialog.getShownDialogs().size();
        step.run();
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown && dialogShows("HTTP 404 Not Found"));
    }

    @Test
    public void errorStatusFromTheServerShowsOnEachSignInStep() throws Exception {
        // Signs in and gets a push token while the server still answers normally; after
        // serverAnswersWithErrorStatus every call gets 404. Each screen in turn must show the
        // status and stay where it is.
        signIn(AMAL);
        pushToken();
        serverAnswersWithErrorStatus();
        activityInit init = Robolectric.buildActivity(activityInit.class).setup().get();
        waitUntil(() -> dialogShows("HTTP 404 Not Found"));
        // activityInit must neither go on to main nor fall back to login when its call fails with
        // an error status.
        assertNull(shadowOf(init).getNextStartedActivity());

        activityLogin login = Robolectric.buildActivity(activityLogin.class).setup().get();
        login.etPhoneNumber.setText(AMAL);
        showsErrorStatus(() -> click(login.fabLogin));

        // Built directly with the phone extra, because login does not get past its own failing
        // request.
        activityOTP otp = Robolectric.buildActivity(activityOTP.class, new Intent().putExtra("phone", AMAL)).setup().get();
        showsErrorStatus(() -> otp.otpCode.setText("1234"));
        // Waits out the countdown so resend can be clicked; after the failed resend the button
        // must still be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        showsErrorStatus(() -> click(otp.acbResend));
        assertEquals(View.VISIBLE, otp.acbResend.getVisibility());
        assertNull(shadowOf(otp).getNextStartedActivity());

        activityLoginPassword password = Robolectric.buildActivity(activityLoginPassword.class).setup().get();
        password.etUserName.setText("badr");
        password.etPassword.setText("secret2");
        showsErrorStatus(() -> click(password.findViewById(R.id.btnLogin)));

        activityRegister register = Robolectric.buildActivity(activityRegister.class,
                new Intent().putExtra("phone", "249955500033")).setup().get();
        register.etName.setText("Nour Ali");
        register.cbTerms.setChecked(true);
        showsErrorStatus(() -> click(register.findViewById(R.id.btnRegister)));

        activityRegisterOld longForm = Robolectric.buildActivity(activityRegisterOld.class,
                new Intent().putExtra("phone", "249955500034")).setup().get();
        longForm.etName.setText("Hiba Omer");
        longForm.etUserName.setText("hiba2");
        longForm.etPassword.setText("secret9");
        showsErrorStatus(() -> click(longForm.findViewById(R.id.btnRegister)));

        activityDialogTerms terms = Robolectric.buildActivity(activityDialogTerms.class).setup().get();
        waitUntil(() -> terms.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        // On an error status the terms text shows the app's unknown_error_occured string.
        assertEquals(terms.getString(R.string.unknown_error_occured), ((TextView) terms.findViewById(R.id.tvTerms)).getText().toString());
    }
}
