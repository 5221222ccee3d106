/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification that
 * opens ActivityDialogNotification with the message as a NotificationItem. onMessageReceived logs
 * the payload, reads title, content and picture from the data map, and passes them to
 * showNotification. showNotification creates the channel, a per-notification PendingIntent, sound
 * and lights, and a big-picture style from downloadBitmap when a picture address is given. The
 * token callback keeps each new token in memory and in private shared preferences.
 */
package com.cyvadex.tajsoft.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.dialog.ActivityDialogNotification;
import com.cyvadex.tajsoft.model.NotificationItem;
import com.cyvadex.tajsoft.helper.AdsUrls;
import com.cyvadex.tajsoft.helper.DateFormatter;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MessageServices extends FirebaseMessagingService {

    private static final String TAG = MessageServices.class.getSimpleName();


    /**
     * Blocks the calling thread on a network read. The address first goes through
     * AdsUrls.getFileUrl, and any IOException gives null.
     */
    public static Bitmap downloadBitmap(String imageFullUrl) {
        //<!--read Bitmap using url-->

            try {
                URL url = new URL(AdsUrls.getFileUrl(imageFullUrl));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream before the finally block disconnects, and
                // decodeStream also yields null for data it cannot decode.
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                // Log exception
                e.printStackTrace();
                return null;
            }
    }



    private int notificationColor() {
        return 0xEE2C7A;
    }

    /**
     * Sets the accent colour on the builder as a side effect and returns the small icon: the white
     * logo on API 21 and later, the launcher icon below.
     */
    private int applyIcon(NotificationCompat.Builder notification) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.setColor(notificationColor());
            return R.drawable.ic_logo_white;
        }

        return R.mipmap.ic_launcher;
    }


    private void showNotification(String title, String content, String pictureUrl) {

        NotificationItem notificationItem = new NotificationItem(title, content, pictureUrl, DateFormatter.formatDate(0, ""));


        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, ActivityDialogNotification.class);

        // The item travels as an intent extra, so NotificationItem has to be storable as one.
        intent.putExtra("key.EXTRA_OBJECT", notificationItem);

        // Channels exist only from API 26; the builder below refers to the same "sd_push" id, and
        // creating an existing channel again changes nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("sd_push", "Acme Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The notification's id is the request code, so each notification keeps its own
        // PendingIntent and opens its own item.
        int notificationId = new Random().nextInt(500);
        // Ids fall between 0 and 499, so two pushes can share one; the later then replaces the
        // earlier notification and FLAG_UPDATE_CURRENT refreshes the stored item.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setChannelId("sd_push");
        notificationBuilder.setLights(Color.RED, 800, 800);

        notificationBuilder.setContentText(content);
        notificationBuilder.setSmallIcon(applyIcon(notificationBuilder));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setTicker(content);

        // The picture is downloaded synchronously on the thread delivering the message, and a
        // failed download hands null to bigPicture.
        if (pictureUrl != null && !pictureUrl.isEmpty()) {

            NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle();
            notificationStyle.bigPicture(downloadBitmap(pictureUrl));
            notificationStyle.setSummaryText(content);
            notificationBuilder.setStyle(notificationStyle);
        } else {
            notificationBuilder.setContentText(content);
        }


        notificationBuilder.setContentIntent(contentIntent);
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.l());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Title: " + remoteMessage.getNotification().c());
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().a());
        }

        // Missing title or content keys give null text, while a missing picture becomes an empty
        // string so no download is attempted.
        String titleText = remoteMessage.getData().get("title");
        String contentText = remoteMessage.getData().get("content");
        String pictureUrl = remoteMessage.getData().get("picture");

        showNotification(titleText, contentText, pictureUrl == null ? "" : pictureUrl);

    }

    @Override
    public void q(String token) {
        super.q(token);
        // A new token is kept in MyApplication.firebaseId for later use, and stored, since Firebase
        // hands a token over only once; MyApplication reads it back when the app starts.
        MyApplication.firebaseId = token;
        // Stored under the "token" key in the MyApplication.PUSH_PREFS file, with apply writing
        // asynchronously.
        getSharedPreferences(MyApplication.PUSH_PREFS, MODE_PRIVATE).edit().putString("token", token).apply();
    }


}
