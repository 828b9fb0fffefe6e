// Plain stand-in for the Facebook sign-in SDK (com.facebook.android:facebook-login 16.x); no Facebook service here: only the members this app calls.
package com.facebook.login;

import com.facebook.AccessToken;

/** Result of a successful sign-in. */
public final class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
