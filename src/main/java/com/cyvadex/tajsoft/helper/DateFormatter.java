/*
 * Static helpers used across the app for formatting dates and HTML, checking permissions and Play
 * services, opening store and mail screens, and showing toasts, dialogs and notifications. Most
 * methods stand alone. The two toast methods share one static current toast, and
 * clearFragmentBackStack reads the static fragment list. showNotification builds on the others: it
 * stamps its item with formatDate(0, ""), gets the icon and accent colour through
 * applyNotificationIcon, and, when given an image URL, fetches the picture with downloadBitmap.
 */
package com.cyvadex.tajsoft.helper;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.dialog.ActivityDialogNotification;
import com.cyvadex.tajsoft.model.NotificationItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class DateFormatter {
    /**
     * The one toast on screen from either toast method; each call cancels it before making a new
     * one, so rapid calls replace each other rather than queue.
     */
    private static Toast currentToast;

    /**
     * Fragments that clearFragmentBackStack removes in one transaction; the code here only reads
     * this list.
     */
    private static List<Fragment> fragments = new ArrayList<>();

    public static boolean hasLocationPermission(Context context) {

        // On API 23 and later both coarse and fine location must be granted at run time, and one
        // alone gives false. Older versions grant permissions at install, so the answer there is
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return true;
    }

    /**
     * Formats time with the pattern type. A time of 0 means now, and an empty pattern means
     * yyyy/MM/dd, so formatDate(0, "") gives today's local date in year/month/day form. type must
     * not be null, because equalsIgnoreCase runs before the try. An invalid pattern throws inside
     * the try and yields an empty string.
     */
    public static String formatDate(long time, String type) {
        Calendar cal = Calendar.getInstance();
        if (time == 0) time = cal.getTimeInMillis();
        if (type.equalsIgnoreCase("")) type = "yyyy/MM/dd";

        SimpleDateFormat sdf;

        try {
            TimeZone tz = TimeZone.getDefault();

            cal.setTimeInMillis(time);
            // Moves the instant by the default zone's offset at that time (for example +10,800,000
            // ms at UTC+3), so SimpleDateFormat formats it in UTC and the offset counts once.
            cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
            sdf = new SimpleDateFormat(type);
            // UTC formatting adds no offset of its own, so the shifted calendar prints as local
            // wall-clock time.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            return sdf.format((cal.getTime()));
        } catch (Exception ignored) {
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String htmlString) {

        // A null input gives an empty span instead of reaching Html.fromHtml.
        if (htmlString == null) {
            return new SpannableString("");
        }

        // The flags overload exists from API 24; FROM_HTML_MODE_LEGACY keeps the layout of the
        // older single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlString);
        }
    }

    /**
     * Downloads from the address that AdsUrls.getFileUrl returns for url, on the calling thread,
     * so it blocks until the transfer ends. Any IOException gives null, and BitmapFactory also
     * returns null when the bytes are not a decodable image.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AdsUrls.getFileUrl(url)).openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream before the finally block disconnects, so the
            // connection is released whether decoding succeeds or fails.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * From API 23 ContextCompat resolves the colour against the context's theme; older versions
     * use the theme-less resource lookup.
     */
    public final static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            //noinspection deprecation
            return context.getResources().getColor(id);
        }
    }

    /**
     * Accent colour for notification icons, applied only on API 21 and later through
     * applyNotificationIcon.
     */
    private static int getNotificationColor() {
        return 15608954;
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0]; the cast truncates,
     * so 1234.9 m becomes 1234.
     */
    public static int distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return (int) results[0];
    }

    /**
     * Has a side effect: on API 21 and later it sets the accent colour on the given builder and
     * returns the white logo. Earlier versions get the launcher icon and no colour.
     */
    private static int applyNotificationIcon(NotificationCompat.Builder mBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(getNotificationColor());
            return R.drawable.ic_logo_white;
        }
        return R.mipmap.ic_launcher;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static boolean hasPermission(Context context, String permission) {
        // API 22 and below grant permissions at install time, so ContextCompat is asked only on 23
        // and later.
        if (Build.VERSION.SDK_INT > 22) return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        else return true;
    }

    public static void setAdjustResize(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other result returns false and shows the
     * library's error dialog when googleAPI.h(result) holds. 2404 is the request code that dialog
     * passes back to activity.
     */
    public static boolean checkPlayServices(Activity activity) {
        int PLAY_SERVICES_RESOLUTION_REQUEST = 2404;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.f(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.h(result)) {
                googleAPI.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Compares the fully qualified class name with every running service the manager
            // reports. A null manager gives false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void openAppSearch(Context context) {

        // The market: scheme opens a store app's search. If no app handles it, the catch opens a
        // Play Store web page instead.
        Uri uri = Uri.parse("market://search?q=ExampleDev");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets a context that is not an activity start the store screen.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=%E2%81%A0%E2%81%A0%E2%81%A0ExampleDev")));
        }
    }

    public static void openAppStore(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Fallback when no store app is installed: the same package page on the web.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void clearFragmentBackStack(Activity activity) {
        // popBackStackImmediate runs each pop at once, so the count drops on every pass and the
        // loop ends at zero.
        while (activity.getFragmentManager().getBackStackEntryCount() > 0) {
            activity.getFragmentManager().popBackStackImmediate();
        }

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            ft.remove(fragment);
        }
        // commit schedules the removals instead of running them at once.
        ft.commit();
    }


    /**
     * Posts a notification whose tap opens ActivityDialogNotification with a NotificationItem
     * built from the arguments. With a non-null image_url the picture is downloaded synchronously,
     * so that case must run off the main thread. A failed download leaves the big picture null.
     */
    public static void showNotification(Context context, String title, String msg, String image_url) {

        // Stamps the item with the current date in yyyy/MM/dd form.
        NotificationItem item = new NotificationItem(title, msg, image_url, formatDate(0, ""));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, ActivityDialogNotification.class);
        intent.putExtra("key.EXTRA_OBJECT", item);

        // A channel is required on API 26+. Creating an existing id again has no effect. "sd_push"
        // must stay equal to the literal passed to mBuilder.setChannelId below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "sd_push";
            CharSequence channelName = context.getString(R.string.app_name) + " Notifications";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The notification's id is the request code, so each notification keeps its own
        // PendingIntent and opens its own item.
        int notificationId = new Random().nextInt(500);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so the latest item wins when two ids match.
        PendingIntent nIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(alarmSound);
        mBuilder.setAutoCancel(true);
        mBuilder.setChannelId("sd_push");
        mBuilder.setLights(Color.RED, 800, 800);

        mBuilder.setContentText(msg);
        // applyNotificationIcon also sets the accent colour on mBuilder, so it must receive this
        // same builder.
        mBuilder.setSmallIcon(applyNotificationIcon(mBuilder));
        mBuilder.setContentTitle(title);
        mBuilder.setTicker(msg);

        // With a picture, BigPictureStyle shows it when expanded and repeats msg as its summary.
        // Without one, the plain text set above stays.
        if (image_url != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(downloadBitmap(image_url));
            bigPictureStyle.setSummaryText(msg);
            mBuilder.setStyle(bigPictureStyle);
        } else {
            mBuilder.setContentText(msg);
        }

        mBuilder.setContentIntent(nIntent);
        notificationManager.notify(notificationId, mBuilder.build());
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows a one-button dialog where OK runs onOk; a null onOk just closes it. context must be
     * able to host a dialog, such as an Activity.
     */
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /**
     * Opens the mail app to write to the developers.
     */
    public static void contactUs(Context context) {
        // ACTION_SENDTO with an empty mailto: limits the choice to mail apps and leaves the
        // recipient blank; the subject is the app name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressWarnings("ConstantConditions")
    public static void showToastResource(Context mContext, int resource_id) {
        // The old toast is cancelled even when mContext is null, so a null context just clears
        // what is showing.
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }

        if (mContext == null) return;
        // resource_id must name a string resource.
        currentToast = Toast.makeText(mContext, mContext.getString(resource_id), Toast.LENGTH_SHORT);
        currentToast.show();
    }

    /**
     * Follows the same cancel-then-show rule as showToastResource, with the text passed in
     * directly.
     */
    public static void showToastMessage(Context mContext, String msg) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }

        if (mContext == null) return;
        currentToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        currentToast.show();
    }
}
