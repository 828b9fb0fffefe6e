/*
 * Checks ShopFacade's queries on the shops, categories and organization that
 * RefreshOrganizationUseCase stores in Realm. Before each test, the three Realm tables are emptied
 * in one transaction and the mall JSON is stored again. refresh parses the JSON with snake_case
 * field naming and hands the result to the use case through a repository whose only working call
 * is fetchOrganization. It blocks until the store is complete, so the facade's reads see the new
 * data.
 */
package it.quanolio.shopping.domain.subscriptions

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import io.reactivex.Single
import it.quanolio.shopping.domain.common.usecase.dataload.RefreshOrganizationUseCase
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.sdk.util.QuanolioRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** ShopFacade's queries on the shops stored by RefreshOrganizationUseCase (Realm stand-in underneath). */
class ShopFacadeTest {

    private val facade = ShopFacade()

    // As GET organizations sends it: Beta is inactive, Books has only Beta.
    private val mall = """
        {"id": 7, "name": "Mall", "shops": [
          {"id": 1, "name": "Zeta", "active": true, "location_id": "L1", "shopcategories": [{"id": 1, "name": "Food"}]},
          {"id": 2, "name": "Alpha", "active": true, "location_id": "L1",
           "shopcategories": [{"id": 1, "name": "Food"}, {"id": 2, "name": "Fashion"}]},
          {"id": 3, "name": "Beta", "active": false, "cnc_enabled": true,
           "shopcategories": [{"id": 1, "name": "Food"}, {"id": 3, "name": "Books"}]},
          {"id": 4, "name": "Gamma", "active": true, "shopcategories": [{"id": 2, "name": "Fashion"}]}
        ]}
    """

    private fun refresh(json: String) {
        // LOWER_CASE_WITH_UNDERSCORES maps keys such as location_id and cnc_enabled onto
        // camel-case fields, as the backend's JSON needs.
        val organization = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
            .fromJson(json, Organization::class.java)
        // The use case only needs the fetched organization here, so the other two calls do
        // nothing.
        val repository = object : IOrganizationRepository {
            override fun fetchOrganization() = Single.just(organization)
            override fun getOrganization(): Organization? = null
            override fun setLocalOrganization(organization: Organization) = Unit
        }
        // blockingAwait makes the store finish before any assertion runs.
        RefreshOrganizationUseCase(repository).invoke().blockingAwait()
    }

    @Before
    fun setUp() {
        // All three tables are cleared, so one test's refresh can't leave shops or categories
        // behind for the next test.
        QuanolioRealm.realm.executeTransaction {
            it.delete(Shop::class.java)
            it.delete(ShopCategory::class.java)
            it.delete(Organization::class.java)
        }
        // Every test starts from the four-shop mall.
        refresh(mall)
    }

    @Test
    fun shopsOfCategoryAreActiveLinkedSortedAndDetached() {
        val shops = facade.getShopsForCategory(1)
        // Food is linked to Zeta, Alpha and Beta. Beta is inactive and is dropped, and sorting by
        // name gives Alpha, Zeta.
        assertEquals(listOf("Alpha", "Zeta"), shops.map { it.name })
        // isManaged is false, so the shops are detached copies that can be read outside a Realm
        // transaction.
        assertFalse(shops.any { it.isManaged })
        assertEquals(listOf("Alpha", "Gamma", "Zeta"), facade.getAllActiveShops().map { it.name })
    }

    @Test
    fun categoriesNeedAnActiveShopAndAreSortedByName() {
        // Books only has the inactive Beta, so it is left out of the list, while the lookup by id
        // below still finds it.
        assertEquals(listOf("Fashion", "Food"), facade.getShopCategories().map { it.name })
        assertEquals("Books", facade.getShopCategory(3)?.name)
    }

    @Test
    fun lookupsByIdAndLocation() {
        assertEquals("Gamma", facade.findShopById(4)?.name)
        assertNull(facade.findShopById(99))
        // Unknown id 99 is skipped. The result's order isn't asserted, so it is compared as a set.
        assertEquals(setOf(1, 4), facade.findShopsByIds(arrayOf(1, 99, 4)).map { it.id }.toSet())
        // Zeta and Alpha share L1, so either one is accepted.
        assertTrue(facade.findShopByLocationId("L1")?.id in setOf(1, 2))
        assertNull(facade.findShopByLocationId("L9"))
    }

    @Test
    fun clickAndCollectCountsInactiveShops() {
        // Only the inactive Beta has cnc_enabled, so inactive shops count here.
        assertTrue(facade.hasCncEnabled())
        // A refresh with a single shop that has no cnc flag makes the answer false.
        refresh("""{"id": 7, "shops": [{"id": 5, "name": "Delta", "active": true}]}""")
        assertFalse(facade.hasCncEnabled())
    }

    @Test
    fun refreshReplacesStoredShopsAndTheirCategories() {
        refresh("""{"id": 7, "shops": [{"id": 5, "name": "Delta", "active": true, "shopcategories": [{"id": 2, "name": "Fashion"}]}]}""")
        // The refresh replaces all shops rather than merging, so only Delta remains, and Food (id
        // 1) disappears with the old shops.
        assertEquals(listOf(5), facade.getAllShops().map { it.id })
        assertNull(facade.getShopCategory(1))
        assertEquals(listOf("Delta"), facade.getShopsForCategory(2).map { it.name })
    }
}
