/*
 * Offers only email and Facebook sign-in, and getAdLoginClass returns no Activity class.
 */
package it.quanolio.shopping.factory.strategies.auth

import android.app.Activity
import androidx.compose.runtime.Stable

@Stable
class DefaultAuthStrategy : AuthStrategy {
    override fun methods(): List<AuthMethod> = listOf(AuthMethod.EMAIL, AuthMethod.FACEBOOK)

    override fun getAdLoginClass(): Class<out Activity>? = null
}
