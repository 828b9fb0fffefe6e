/*
 * Fetches the organization, then in one Realm transaction cascade-deletes every stored Shop and
 * writes the fetched organization. The Completable completes only after that write and discards
 * the organization itself.
 */
package it.quanolio.shopping.domain.common.usecase.dataload

import io.reactivex.Completable

import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.sdk.util.RealmUtils

class RefreshOrganizationUseCase(
    private val organizationRepository: IOrganizationRepository
) : IRefreshOrganizationUseCase {

    override fun invoke(): Completable =
        organizationRepository.fetchOrganization()
            .doOnSuccess { organization ->
                // Replace all stored shops with the freshly fetched organization
                QuanolioRealm.realm.executeTransaction { transactionRealm ->
                    transactionRealm.where(Shop::class.java).findAll().forEach { shop -> RealmUtils.deleteCascade(shop) }
                    // Runs after the deletes inside the same transaction, so shops missing from
                    // the new fetch are gone. An exception here errors the Completable.
                    transactionRealm.copyToRealmOrUpdate(organization)
                }
            }
            .ignoreElement()
}
