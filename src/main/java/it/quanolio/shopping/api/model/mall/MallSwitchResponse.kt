package it.quanolio.shopping.api.model.mall

import it.quanolio.shopping.api.model.auth.Session
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.sdk.models.Organization

/**
 * Everything that belongs to the mall switched to: the ids of the shops the guest follows there,
 * the mall's API key, a new session when the guest is signed in, the guest and the organization
 * with its shops.
 */
data class MallSwitchResponse(
    val subscriptions: List<Int>,
    val key: Key,
    val session: Session?,
    val guest: Guest,
    val organization: Organization
) {
    data class Key(
        val secret: String
    )
}
