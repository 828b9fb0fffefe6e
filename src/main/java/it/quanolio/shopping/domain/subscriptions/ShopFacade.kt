/*
 * Reads shops and shop categories from the local Realm database. Each call gets the Realm through
 * QuanolioRealm and runs one query. Most methods return copies detached with copyFromRealm, so
 * callers can keep them after the query without holding live Realm objects. Lists of active shops
 * are filtered on the active field and sorted by name.
 */
package it.quanolio.shopping.domain.subscriptions

import io.realm.Realm

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.sdk.util.QuanolioRealm

class ShopFacade : IShopFacade {
    private fun realm(): Realm = QuanolioRealm.getRealm()

    /**
     * Unlike the other lists, this returns the managed Realm results themselves, not copies, so
     * the usual Realm thread and lifetime rules apply to them.
     */
    override fun getAllShops(): List<Shop> {
        return realm()
            .where(Shop::class.java)
            .findAll()
    }

    override fun getAllActiveShops(): List<Shop> {
        return realm()
            .copyFromRealm(
                realm().where(Shop::class.java)
                    .equalTo("active", true)
                    .sort("name")
                    .findAll()
            )
    }

    override fun getShopsForCategory(id: Int): List<Shop> {
        return realm()
            .where(Shop::class.java)
            .equalTo("active", true)
            .equalTo("shopcategories.id", id)
            .sort("name")
            .findAll()
            ?.let { realm().copyFromRealm(it) }
            ?: emptyList()
    }

    override fun findShopByLocationId(locationId: String): Shop? {
        return realm()
            .where(Shop::class.java)
            .equalTo("locationId", locationId)
            .findFirst()?.let { realm().copyFromRealm(it) }
    }

    override fun findShopById(id: Int): Shop? {
        return realm()
            .where(Shop::class.java)
            .equalTo("id", id)
            .findFirst()?.let { realm().copyFromRealm(it) }
    }

    override fun getShopCategory(id: Int): ShopCategory? {
        return realm()
            .where(ShopCategory::class.java)
            .equalTo("id", id)
            .findFirst()?.let { realm().copyFromRealm(it) }
    }

    /**
     * A category is kept when any of its linked shops is active, and the results are sorted by
     * name before they are copied.
     */
    override fun getShopCategories(): List<ShopCategory> {
        return realm()
            .copyFromRealm(
                realm().where(ShopCategory::class.java)
                    .equalTo("shops.active", true)
                    .findAll()
                    .sort("name")
            )
    }

    /**
     * True as soon as one shop has cncEnabled set; an empty shop table gives false.
     */
    override fun hasCncEnabled(): Boolean {
        return realm()
            .where(Shop::class.java)
            .equalTo("cncEnabled", true)
            .findFirst() != null
    }

    /**
     * Returns the shops whose id matches any entry in shopIds; ids with no stored shop are
     * skipped, so the list can be shorter than the array.
     */
    override fun findShopsByIds(shopIds: Array<Int>): List<Shop> {
        return realm()
            .copyFromRealm(
                realm().where(Shop::class.java)
                    .`in`("id", shopIds)
                    .findAll()
            )
    }
}
