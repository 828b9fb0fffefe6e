package it.quanolio.shopping.sdk.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A shop of the mall, kept in Realm. Only active shops are listed; hours come as JSON (hoursJson)
 * or as plain text (hoursPlain).
 */
open class Shop(
    @PrimaryKey val id: Int = 0,
    val name: String = "",
    val logo: Media? = null,
    val image: Media? = null,
    val directions: Media? = null,
    val description: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val homepage: String? = null,
    val facebook: String? = null,
    val locationId: String? = null,
    val hoursJson: String? = null,
    val hoursPlain: String? = null,
    val active: Boolean = false,
    val cncEnabled: Boolean = false,
    val shopcategories: RealmList<ShopCategory> = RealmList()
) : RealmObject()
