// Plain stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging); no push service here: only the members this app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Service that receives push messages. With no push service, a message is delivered by starting
 * the service with an intent: every String extra becomes a data entry, except the extras
 * EXTRA_NOTIFICATION_TITLE / EXTRA_NOTIFICATION_BODY, which form the notification part.
 * A test may also call onMessageReceived directly.
 */
public class FirebaseMessagingService extends Service {

    public static final String EXTRA_NOTIFICATION_TITLE = "stand_in.notification.title";
    public static final String EXTRA_NOTIFICATION_BODY = "stand_in.notification.body";

    /** Called for each delivered message. */
    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    /** Called when the registration token changes. */
    public void onNewToken(@NonNull String token) {
    }

    @Override
    @SuppressWarnings("deprecation")
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new LinkedHashMap<>();
            String title = null;
            String body = null;
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof String)) {
                    continue;
                }
                if (EXTRA_NOTIFICATION_TITLE.equals(key)) {
                    title = (String) value;
                } else if (EXTRA_NOTIFICATION_BODY.equals(key)) {
                    body = (String) value;
                } else {
                    data.put(key, (String) value);
                }
            }
            RemoteMessage.Notification notification =
                    title != null || body != null ? new RemoteMessage.Notification(title, body) : null;
            onMessageReceived(new RemoteMessage(data, notification));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
