// Plain stand-in for the Facebook sign-in SDK (com.facebook.android:facebook-login 16.x); no Facebook service here: only the members this app calls.
package com.facebook;

/** Failure reported by the SDK. */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
