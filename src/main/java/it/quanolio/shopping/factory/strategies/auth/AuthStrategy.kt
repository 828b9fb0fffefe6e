/*
 * Reports which sign-in methods to offer and an optional login Activity class.
 */
package it.quanolio.shopping.factory.strategies.auth

import android.app.Activity

interface AuthStrategy {
    fun methods(): List<AuthMethod>

    fun getAdLoginClass(): Class<out Activity>?
}
