/*
 * Fetches the organization with its shops and nested beacon posts from the API, and reads or
 * replaces the single organization kept in Realm.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.sdk.util.QuanolioRealm

class OrganizationRepository(
    private val quanolioApi: IQuanolioApi
) : IOrganizationRepository {

    override fun fetchOrganization(): Single<Organization> {
        // The include string asks the server to embed the related shop, category, beacon and post
        // records; an empty result list makes first() throw, which map turns into an error.
        return quanolioApi.organizationsGetSingle(

                "shops.shopcategories,shops.beacons.posts.postperiods,shops.beacons.posts.thumbnail,shops.beacons.posts.postfields"

            )
            .map { organizations -> organizations.first() }
    }

    override fun getOrganization(): Organization? {
        val realm = QuanolioRealm.getRealm()
        return realm.where(Organization::class.java).findFirst()
    }

    @Suppress("unused")
    override fun setLocalOrganization(organization: Organization) {
        val realm = QuanolioRealm.getRealm()
        // Shops, categories and organizations are deleted before copying inside one transaction,
        // so records missing from the new organization do not remain.
        realm.executeTransaction {
            with(it) {
                delete(Shop::class.java)
                delete(ShopCategory::class.java)
                delete(Organization::class.java)
                copyToRealmOrUpdate(organization)
            }
        }
    }
}
