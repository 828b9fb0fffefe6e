package it.quanolio.shopping.sdk.models

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

/**
 * A shop category, kept in Realm. Its shops are the stored shops that list it in their
 * shopcategories.
 */
open class ShopCategory(
    @PrimaryKey val id: Long = 0,
    val name: String = ""
) : RealmObject() {
    @LinkingObjects("shopcategories")
    val shops: RealmResults<Shop>? = null
}
