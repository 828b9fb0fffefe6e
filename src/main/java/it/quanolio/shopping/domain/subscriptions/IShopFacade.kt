/*
 * Read-only queries that return shops and shop categories: all of them, only active ones, by
 * category or by ids. Single-key lookups return null when nothing matches.
 */
package it.quanolio.shopping.domain.subscriptions

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory

/**
 * Queries on the shops and categories stored locally (Realm).
 */
interface IShopFacade {
    fun getAllShops(): List<Shop>

    fun getAllActiveShops(): List<Shop>

    fun getShopsForCategory(id: Int): List<Shop>

    /**
     * The location id is a String, unlike the Int ids of shops and categories.
     */
    fun findShopByLocationId(locationId: String): Shop?

    fun findShopById(id: Int): Shop?

    fun getShopCategory(id: Int): ShopCategory?

    fun getShopCategories(): List<ShopCategory>

    fun hasCncEnabled(): Boolean

    fun findShopsByIds(shopIds: Array<Int>): List<Shop>
}
