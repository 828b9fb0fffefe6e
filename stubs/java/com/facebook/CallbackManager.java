// Plain stand-in for the Facebook sign-in SDK (com.facebook.android:facebook-login 16.x); no Facebook service here: only the members this app calls.
package com.facebook;

import android.content.Intent;

/**
 * Routes activity results back to SDK callbacks. The stand-in sign-in starts no other activity,
 * so there is never a result to route.
 */
public interface CallbackManager {

    /** Returns true when the result belonged to the SDK; always false here. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
