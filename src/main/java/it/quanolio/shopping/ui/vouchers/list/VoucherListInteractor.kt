/*
 * Supplies the presenter with the local guest's vouchers and reports the screen's start and stop
 * to analytics under the VOUCHERS screen, resolving the guest repository through Koin.
 */
package it.quanolio.shopping.ui.vouchers.list

import it.quanolio.shopping.api.model.guest.Voucher
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

internal class VoucherListInteractor : BaseRxInteractor(),
        VoucherListContract.Interactor, KoinComponent {

    /**
     * Using Koin to resolve dependency
     */
    private val guestRepository by inject<IGuestRepository>()

    /**
     * Re-read from the repository on every access, with no caching; a missing guest or voucher
     * list gives an empty list.
     */
    override val vouchers: List<Voucher>
        get() = guestRepository.getLocalGuest()?.vouchers.orEmpty()

    override fun logStartView() {
        Events.startView(AnalyticsEvent.ScreenEnum.VOUCHERS)
    }

    override fun logStopView() {
        Events.stopView(AnalyticsEvent.ScreenEnum.VOUCHERS)
    }
}
