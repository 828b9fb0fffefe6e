/*
 * Switches the app to another mall by posting the organization id and the local guest id, then
 * replacing local state with what the server returns. Cached data and several stored preferences
 * are cleared first. Then the shop subscriptions, the mall API key, the session (if one came
 * back), the guest and the organization are set from the response. The returned Completable
 * finishes when the request succeeds, and nothing runs until it is subscribed.
 */
package it.quanolio.shopping.domain.mall_switch

import io.reactivex.Completable
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.mall.MallSwitchResponse
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.SharedPrefs

class SwitchMallUseCase(
    private val consumerApi: ConsumerApi,
    private val subscriptionsManager: IShopSubscriptionsManager,
    private val guestRepository: IGuestRepository,
    private val organizationRepository: IOrganizationRepository,
    private val cacheCleaner: ICacheCleaner,
) : ISwitchMallUseCase {

    private fun clearCachedData() {
        cacheCleaner.clearAll()
        SharedPrefs.removeKey(SharedPrefs.Key.ViewedReservation)
        SharedPrefs.removeKey(SharedPrefs.Key.GUEST_APPROVED_TO_SHARE_CONTACT)
        SharedPrefs.removeKey(SharedPrefs.Key.PARKING_CONSENT_GRANTED)
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST)
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST_OBTAIN_DATE)
    }

    override fun invoke(id: Int): Completable {
        consumerApi.selectMall(
            mapOf(
                "organization_id" to id,
                "guest_id" to guestRepository.getLocalGuest()?.id,
            ),
        ).doOnSuccess { response: MallSwitchResponse ->
            with(response) {
                // Clearing runs before the new values are written, so the data just set is not
                // wiped again.
                clearCachedData()
                subscriptionsManager.setSubscribedShops(subscriptions.toSet())
                AppStrategiesFactory.getInstance().mallGroupStrategy
                    .selectMallApiKey(key.secret)
                session?.let { AuthFacade.newSession(it) }
                guestRepository.setLocalGuest(guest)
                organizationRepository.setLocalOrganization(organization)
            }
        }.ignoreElement().let {
            return@invoke it
        }
    }
}
