// Plain stand-in for the Facebook sign-in SDK (com.facebook.android:facebook-login 16.x); no Facebook service here: only the members this app calls.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.UUID;

/**
 * Signs the user in and out. With no Facebook service here, a sign-in makes a token locally (a
 * random token for a random user id, granting the requested permissions), makes its user the current
 * profile, and hands it to the registered callback on the main thread.
 */
public class LoginManager {

    private static volatile LoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /** The callback that receives the outcome of the next sign-ins. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (activity != null) {
            FacebookSdk.sdkInitialize(activity);
        }
        String userId = String.valueOf(100000000000000L + (long) (new SecureRandom().nextDouble() * 899999999999999L));
        AccessToken token = new AccessToken("local-" + UUID.randomUUID().toString().replace("-", ""), userId, permissions);
        Profile.setCurrentProfile(new Profile(userId));
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            final LoginResult result = new LoginResult(token);
            mainHandler.post(() -> target.onSuccess(result));
        }
    }

    /** Forgets the current profile. */
    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
