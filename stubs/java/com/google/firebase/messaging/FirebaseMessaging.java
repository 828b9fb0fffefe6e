// Plain stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging); no push service here: only the members this app calls.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Push registration. With no push service, the registration token is generated locally: a random
 * id kept in the app's preferences once FirebaseApp is initialised (in memory before that).
 */
public final class FirebaseMessaging {

    private static final String PREFS = "stand_in_firebase_messaging";
    private static final String KEY_TOKEN = "token";
    private static volatile FirebaseMessaging instance;

    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        if (instance == null) {
            synchronized (FirebaseMessaging.class) {
                if (instance == null) {
                    instance = new FirebaseMessaging();
                }
            }
        }
        return instance;
    }

    /** A task completed with this installation's registration token. */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(localToken());
        return source.getTask();
    }

    private synchronized String localToken() {
        if (token != null) {
            return token;
        }
        SharedPreferences prefs = null;
        try {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
        } catch (IllegalStateException notInitialized) {
            // no app context yet: the token lives in memory only
        }
        if (token == null) {
            token = "local-" + UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
        }
        return token;
    }
}
