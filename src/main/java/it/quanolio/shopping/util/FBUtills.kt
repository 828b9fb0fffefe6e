package it.quanolio.shopping.util

import android.widget.ImageView
import com.facebook.login.LoginManager
import com.squareup.picasso.Picasso

/**
 * The Facebook profile picture of a guest who signed in with Facebook; the user id is the one
 * FacebookLoginActivity stored.
 */
object FBUtills {

    /**
     * Loads the picture into the view. False, and the view untouched, when no Facebook user id is
     * stored.
     */
    @JvmStatic
    fun setFacebookProfileImage(imageView: ImageView): Boolean {
        val userId = SharedPrefs.getString(SharedPrefs.Key.FacebookUserId_TAG)
        if (userId.isNullOrEmpty()) {
            return false
        }
        Picasso.get().load("https://graph.facebook.com/$userId/picture?type=large").into(imageView)
        return true
    }

    /**
     * Forgets the stored user id and ends the Facebook sign-in, so no picture shows after sign-out.
     */
    @JvmStatic
    fun resetFacebookProfileImage() {
        SharedPrefs.removeKey(SharedPrefs.Key.FacebookUserId_TAG)
        LoginManager.getInstance().logOut()
    }
}
