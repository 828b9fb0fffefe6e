// Plain stand-in for the Facebook sign-in SDK (com.facebook.android:facebook-login 16.x); no Facebook service here: only the members this app calls.
package com.facebook;

/** Outcome of an SDK operation such as a sign-in. */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
