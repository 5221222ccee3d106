// Stand-in for Firebase messaging's FirebaseMessagingService: Firebase is not served here; FirebaseMessaging hands a new token to the app's service, and the host (or a test) delivers messages by calling onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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

    /** Gives the token to the service that the app declares for com.google.firebase.MESSAGING_EVENT. */
    static void newToken(Context context, String token) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        for (ResolveInfo found : context.getPackageManager().queryIntentServices(event, 0)) {
            try {
                FirebaseMessagingService service = (FirebaseMessagingService) context.getClassLoader()
                        .loadClass(found.serviceInfo.name).getDeclaredConstructor().newInstance();
                service.attachBaseContext(context);
                service.q(token);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
