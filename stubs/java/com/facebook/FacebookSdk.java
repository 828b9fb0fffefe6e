// Plain stand-in for the Facebook sign-in SDK (com.facebook.android:facebook-login 16.x); no Facebook service here: only the members this app calls.
package com.facebook;

import android.content.Context;

/** SDK-wide settings and the application context the SDK works with. */
public final class FacebookSdk {

    private static volatile Context applicationContext;
    private static volatile boolean autoInitEnabled;

    private FacebookSdk() {
    }

    /** Records the application context (done by the login manager when a sign-in starts). */
    public static void sdkInitialize(Context context) {
        if (context != null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * The application context. The real SDK learns it from its own start-up provider; this
     * stand-in asks the process for its Application when no context was recorded yet.
     */
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                Object application = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (application instanceof Context) {
                    applicationContext = (Context) application;
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // left null: the SDK has not been initialised
            }
        }
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
