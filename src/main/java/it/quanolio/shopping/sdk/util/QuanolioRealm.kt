package it.quanolio.shopping.sdk.util

import io.realm.Realm

/**
 * The app's Realm (organization, shops, categories). Callers use both getRealm() and `realm`.
 */
object QuanolioRealm {
    fun getRealm(): Realm = Realm.getDefaultInstance()

    val realm: Realm
        @JvmName("realm") get() = getRealm()
}
