package it.quanolio.shopping.factory.strategies.mall_group

import it.quanolio.shopping.util.SharedPrefs

/**
 * An app for one mall: it is always selected and there is no mall list. The key starts as the
 * app's public key; a key selected later (after a mall switch) is kept in SharedPrefs, so every
 * new instance reads the same one.
 */
class SingleMall(private val publicKey: String) : MallGroupStrategy {

    override val xApiKey: String?
        get() = SharedPrefs.getString(SharedPrefs.Key.MALL_API_KEY) ?: publicKey

    override fun hasSelectedMall(): Boolean = true

    override fun canListMalls(): Boolean = false

    override fun selectMallApiKey(key: String) {
        SharedPrefs.put(SharedPrefs.Key.MALL_API_KEY, key)
    }
}
