// Stand-in for Firebase messaging's FirebaseMessagingService: Firebase is not served here; the host (or a test) delivers messages and tokens by calling the callbacks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    /** A new push token. */
    public void q(String token) {
    }
}
