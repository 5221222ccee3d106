// Stand-in for Firebase messaging's FirebaseMessaging: Firebase is not served here. It keeps the topics, and at the first start of the app makes the push token, keeps it and hands it to the app's messaging service, as Firebase does once per token.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** Subscribes to a topic. */
    public void u(String topic) {
        topics.add(topic);
    }

    /** Called by FirebaseInitProvider when the app's process starts; a token already given is not given again. */
    public void start(Context context) {
        final Context app = context.getApplicationContext();
        SharedPreferences store = app.getSharedPreferences("firebase-messaging-stand-in", Context.MODE_PRIVATE);
        if (store.contains("token")) return;
        final String token = UUID.randomUUID().toString();
        store.edit().putString("token", token).apply();
        new Handler(Looper.getMainLooper()).post(() -> FirebaseMessagingService.newToken(app, token));
    }
}
