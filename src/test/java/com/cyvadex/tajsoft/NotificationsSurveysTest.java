/*
 * Drives the notification and survey screens and the push-message service through Robolectric
 * against the test server, checking paging, refresh, detail dialogs, survey answers and points,
 * push-token upload, error statuses and time-zone formatting. The helpers reach screens the way a
 * user would. openFromDrawer taps a drawer entry and returns the list the chosen screen fills,
 * while row, scrollToEnd and answer bind or tap list items. These helpers idle the main looper so
 * that pending layout and callbacks run before any assertion. Tests use AppTestSupport helpers
 * such as signInAsNewUser, waitUntil, nextScreen and open to sign in, wait on background calls and
 * follow started intents, and most sign in under their own phone number.
 */
package com.cyvadex.tajsoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.model.UserProfile;
import com.cyvadex.tajsoft.dialog.ActivityDialogNotification;
import com.cyvadex.tajsoft.services.MessageServices;
import com.cyvadex.tajsoft.stubserver.StubServer;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Notifications, surveys and push messages.
 */
public class NotificationsSurveysTest extends AppTestSupport {

    /** Opens a screen from the main screen's drawer, as a tap on its item does. */
    private static RecyclerView openFromDrawer(activityMain main, String item) {
        // viewWithText finds the label, and the loop climbs to the ancestor that is a direct child
        // of the drawer's RecyclerView, so the click lands on the whole row as a tap would.
        View row = viewWithText(main.getWindow().getDecorView(), item);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        click(row);
        // Both the notification and survey screens fill R.id.rvItems, so the same lookup returns
        // whichever list the chosen screen shows.
        return main.findViewById(R.id.rvItems);
    }

    private static int rows(RecyclerView list) {
        // Counts adapter items, including rows not yet laid out, so the value follows loaded pages
        // rather than visible rows.
        return list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView only has view holders for laid-out positions, so scrolling there and
        // idling the looper runs the layout pass first; otherwise findViewHolderForAdapterPosition
        // could return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvTitle)).getText().toString();
    }

    private static void scrollToEnd(RecyclerView list) {
        // A 100_000 px scroll is more than any loaded list here, so one call reaches the last row
        // and starts the next page load; idling lets the scroll callbacks run.
        list.scrollBy(0, 100_000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pullDown(RecyclerView list) {
        // A synthetic down, move, up sequence at x 100 drags from y 10 to y 200 over 100 ms, a
        // downward drag that the notifications test uses as pull-to-refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** A further drag past the end gets an empty page: the list stays, with no empty view over it. */
    private static void dragPastEnd(activityMain main, RecyclerView list, String screen, int pagesLoaded) {
        // Records the row count before the extra drag, so the last check can show that the empty
        // page added nothing.
        int shown = rows(list);
        scrollToEnd(list);
        Object fragment = main.getFragmentManager().findFragmentByTag(screen);
        // Reads the fragment's private page field by reflection and waits for pagesLoaded + 2. For
        // notifications, loaded as 10, 20 and then 23 rows with pagesLoaded 3, that value is 5.
        waitUntil(() -> ReflectionHelpers.<Integer>getField(fragment, "page") == pagesLoaded + 2);
        // liNoItem staying GONE shows that an empty follow-up page is not handled like an empty
        // first load.
        assertEquals(View.GONE, main.findViewById(R.id.liNoItem).getVisibility());
        assertEquals(shown, rows(list));
    }

    @Test
    public void notificationsLoadMoreAndRefreshStartsAgain() throws Exception {
        signInAsNewUser("Test User", "249977700001");
        activityMain main = Robolectric.buildActivity(activityMain.class).setup().get();
        RecyclerView list = openFromDrawer(main, "Notifications");
        // The first page holds 10 rows. Each end scroll adds the next page, 10 more and then the
        // last 3, for 23 in all.
        waitUntil(() -> rows(list) == 10);
        assertEquals("Welcome to free internet #1", title(list, 0));

        scrollToEnd(list);
        waitUntil(() -> rows(list) == 20);
        assertEquals("Welcome to free internet #11", title(list, 10));
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 23);
        dragPastEnd(main, list, "fragmentNotifications", 3);

        // Scrolls back to the top first, so the drag in pullDown starts where it acts as a
        // refresh.
        list.scrollBy(0, -100_000);
        pullDown(list);
        // The refresh drops the loaded pages and starts again from one page of 10. The next end
        // scroll must fetch page two again, which the title of row 10 confirms.
        waitUntil(() -> rows(list) == 10);
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 20);
        assertEquals("Welcome to free internet #11", title(list, 10));
    }

    @Test
    public void notificationTapOpensDetail() throws Exception {
        signInAsNewUser("Test User", "249977700002");
        activityMain main = Robolectric.buildActivity(activityMain.class).setup().get();
        RecyclerView list = openFromDrawer(main, "Notifications");
        waitUntil(() -> rows(list) == 10);
        // Row 1 is tapped first because its item has no picture and lyt_image stays GONE; row 0,
        // tapped later, has one.
        click(row(list, 1));

        // nextScreen returns the intent the main screen started, and open builds the dialog from
        // it, so the dialog shows that intent's extras.
        Intent detail = nextScreen(main);
        assertEquals(ActivityDialogNotification.class.getName(), detail.getComponent().getClassName());
        ActivityDialogNotification dialog = open(ActivityDialogNotification.class, detail);
        assertEquals("New point at the library #2", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Message 2: new point at the library.", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // The dialog shows the time as yyyy-MM-dd HH:mm, while list rows use yyyy/MM/dd (see the
        // time-zone test).
        assertEquals("2024-06-22 09:01", ((TextView) dialog.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.lyt_image).getVisibility());

        click(row(list, 0));
        ActivityDialogNotification withPicture = open(ActivityDialogNotification.class, nextScreen(main));
        assertEquals(View.VISIBLE, withPicture.findViewById(R.id.lyt_image).getVisibility());
        ImageView picture = withPicture.findViewById(R.id.ivPicture);
        // The picture arrives asynchronously, so the test only waits for some drawable to be set.
        waitForPicture(() -> picture.getDrawable() != null);
    }

    @Test
    public void refusedTokenShowsEmptyView() {
        // Instead of signing in, a profile whose token the server refuses is put into the stored
        // session and into MyApplication.currentUser, so the list request fails.
        UserProfile stale = new Gson().fromJson("{\"name\":\"Old\",\"token\":\"expired\"}", UserProfile.class);
        MyApplication.session.saveUserProfile(stale);
        MyApplication.session.setLoggedIn(true);
        MyApplication.currentUser = stale;
        activityMain main = Robolectric.buildActivity(activityMain.class).setup().get();
        openFromDrawer(main, "Notifications");
        View empty = main.findViewById(R.id.liNoItem);
        // The refused request leaves the list empty, with liNoItem shown in its place.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void surveyScreenShowsItsTitleAndUpArrowGoesBack() throws Exception {
        signInAsNewUser("Test User", "249977700006");
        activitySurvey survey = Robolectric.buildActivity(activitySurvey.class, new Intent().putExtra("surid", 1)).setup().get();
        assertEquals("Survey", ((Toolbar) survey.findViewById(R.id.toolbar)).getTitle().toString());
        // clickMenuItem(android.R.id.home) acts as the toolbar's up arrow; the survey finishing
        // shows that it returns to the previous screen.
        shadowOf(survey).clickMenuItem(android.R.id.home);
        assertTrue(survey.isFinishing());
    }

    /** Taps the answer of each listed question (index i gets answer answers[i]; -1 leaves it open). */
    private static void answer(RecyclerView questions, int... answers) {
        // answers is indexed by question position. answer(list, -1, 1) touches only question 1 and
        // leaves earlier choices as they were.
        for (int q = 0; q < answers.length; q++) {
            if (answers[q] >= 0) {
                // row scrolls the outer list so the question and its nested answer list are bound,
                // and the nested holder at answers[q] is then tapped.
                RecyclerView choices = row(questions, q).findViewById(R.id.rvAnswers);
                click(choices.findViewHolderForAdapterPosition(answers[q]).itemView);
            }
        }
    }

    @Test
    public void surveysLoadToTheEndAndOneAnsweredInFullAddsPoints() throws Exception {
        signInAsNewUser("Test User", "249977700003");
        activityMain main = Robolectric.buildActivity(activityMain.class).setup().get();
        RecyclerView list = openFromDrawer(main, "Surveys");
        waitUntil(() -> rows(list) == 10);
        scrollToEnd(list);
        // Surveys come as one page of 10 and then the last 2, so pagesLoaded is 2.
        waitUntil(() -> rows(list) == 12);
        dragPastEnd(main, list, "fragmentSurveys", 2);
        // Row 2 is the survey with id 3, as the surid extra on the started intent shows.
        assertEquals("Mobile apps", title(list, 2));
        click(row(list, 2));

        Intent toSurvey = nextScreen(main);
        assertEquals(3, toSurvey.getIntExtra("surid", -1));
        activitySurvey survey = open(activitySurvey.class, toSurvey);
        waitUntil(() -> rows(survey.rvItems) == 3);

        // Question 1 is left open, so the confirm must be refused with a dialog.
        answer(survey.rvItems, 0, -1, 2);
        click(survey.btnConfirm);
        assertTrue(dialogShows("Kindly fill all answers"));

        // Bound again, as when the question scrolls away and back, its answer stays checked.
        survey.rvItems.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView first = row(survey.rvItems, 0).findViewById(R.id.rvAnswers);
        // Choice 0 of question 0 is the one tapped in the first answer call.
        assertTrue(((RadioButton) first.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rbChoice)).isChecked());

        // Only the missing question 1 is answered now. Questions 0 and 2 keep their earlier
        // choices, so this confirm sends a full set.
        answer(survey.rvItems, -1, 1);
        click(survey.btnConfirm);
        // The reply grants 20 points. Both the in-memory user and the stored session profile must
        // hold the new total, so both are checked.
        waitUntil(() -> dialogShows("You have been given 20 sessions"));
        assertEquals(20, MyApplication.currentUser.getPoints());
        assertEquals(20, MyApplication.session.getUserProfile().getPoints());
    }

    /**
     * Builds a data message with title, content and picture keys and hands it straight to
     * onMessageReceived of a newly created MessageServices.
     */
    private static void push(String title, String content, String picture) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("content", content);
        data.put("picture", picture);
        Robolectric.buildService(MessageServices.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data, title, content));
    }

    @Test
    public void eachPushNotificationOpensItsOwnItem() {
        // The first push has HTML in its content and a picture, and the second has an empty
        // picture. The dialog shows the content without markup, so "<b>Two</b>" becomes "Two".
        push("Evening bonus", "<b>Two</b> free hours tonight", "ad_picture.png");
        push("New point in Bahri", "Connect at the new point", "");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Two, unless their random ids (0 to 499) meet and the newer replaces the older.
        assertTrue(!posted.isEmpty() && posted.size() <= 2);
        for (Notification notification : posted) {
            // Each posted notification's content intent is unwrapped. It must open the
            // notification dialog with that push's own title and content.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(ActivityDialogNotification.class.getName(), tap.getComponent().getClassName());
            ActivityDialogNotification dialog = open(ActivityDialogNotification.class, tap);
            String title = shadowOf(notification).getContentTitle().toString();
            assertEquals(title, ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(title.equals("Evening bonus") ? "Two free hours tonight" : "Connect at the new point",
                    ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
            // Only the shape yyyy/MM/dd of the shown date is checked, not a value.
            assertTrue(((TextView) dialog.findViewById(R.id.tvDate)).getText().toString().matches("\\d{4}/\\d{2}/\\d{2}"));
        }
    }

    @Test
    public void newPushTokenIsSentWithNextSignIn() throws Exception {
        String phone = "249977700004";
        // Registers the user through the API directly, so only the sign-in below goes through the
        // login and OTP screens.
        ApiClient.getApi().doRegister("Test User", phone, "male", "old-token", "robolectric", "35", 1, "1").execute();
        pushToken();
        // The service is handed "push-77", and the sign-in that follows must carry it to the
        // server, as the firebaseid check at the end shows.
        Robolectric.buildService(MessageServices.class).create().get().q("push-77");
        activityLogin login = Robolectric.buildActivity(activityLogin.class).setup().get();
        login.etPhoneNumber.setText(phone);
        click(login.fabLogin);
        activityOTP otp = open(activityOTP.class, nextScreen(login));
        // StubServer.codeFor supplies the code issued for this phone, and nextScreen then
        // completes the OTP step.
        otp.otpCode.setText(StubServer.codeFor(phone));
        nextScreen(otp);

        // Fetches the profile back from the server with the new session token and checks its
        // serialized form for the firebaseid.
        UserProfile stored = ApiClient.getApi().getUserInfo(null, MyApplication.currentUser.getToken()).execute().body().profile;
        assertTrue(stored.toString().contains("\"firebaseid\":\"push-77\""));
    }

    @Test
    public void errorStatusFromTheServerShowsTheEmptyViews() throws Exception {
        signInAsNewUser("Test User", "249977700009");
        activitySurvey survey = Robolectric.buildActivity(activitySurvey.class, new Intent().putExtra("surid", 1)).setup().get();
        // Survey 1 has two questions, and both are answered so that the confirm passes the local
        // check and reaches the server.
        waitUntil(() -> rows(survey.rvItems) == 2);
        answer(survey.rvItems, 0, 1);
        serverAnswersWithErrorStatus();
        // The screen's private api field is set to a fresh ApiClient.getApi(), so the confirm goes
        // through the API built after the error status was switched on.
        ReflectionHelpers.setField(survey, "api", ApiClient.getApi());
        click(survey.btnConfirm);
        // The HTTP status line appears in a dialog, and the survey stays open.
        waitUntil(() -> dialogShows("HTTP 404 Not Found"));
        assertFalse(survey.isFinishing());

        // A survey opened after the switch fails to load and shows its empty view.
        activitySurvey failed = Robolectric.buildActivity(activitySurvey.class, new Intent().putExtra("surid", 1)).setup().get();
        waitUntil(() -> failed.findViewById(R.id.liNoItem).isShown());
        activityMain main = Robolectric.buildActivity(activityMain.class).setup().get();
        for (long screen : new long[]{2, 4}) { // Notifications, Surveys
            // setSelection with true fires the drawer's selection handling, so each list opens as
            // from a tap and must also end empty.
            ReflectionHelpers.<Drawer>getField(main, "drawerResult").setSelection(screen, true);
            waitUntil(() -> main.findViewById(R.id.liNoItem).isShown());
        }
    }

    @Test
    public void notificationTimesShowInThePhonesTimeZone() throws Exception {
        // TimeZone.setDefault changes the zone for the whole JVM, so the old zone is kept and
        // restored in finally to stop later tests from formatting times in UTC+14.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati")); // UTC+14
        try {
            signInAsNewUser("Test User", "249977700010");
            RecyclerView list = openFromDrawer(Robolectric.buildActivity(activityMain.class).setup().get(), "Notifications");
            waitUntil(() -> rows(list) == 10);
            // Sent at 2024-06-23 09:00 UTC, 23:00 there.
            assertEquals("2024/06/23", ((TextView) row(list, 0).findViewById(R.id.tvContent)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
