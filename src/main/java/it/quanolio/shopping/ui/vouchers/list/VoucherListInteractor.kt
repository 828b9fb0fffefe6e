package it.quanolio.shopping.ui.vouchers.list

import it.quanolio.shopping.api.model.guest.Voucher
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import koin.KoinComponent
import koin.inject
import logic.BaseInteractor

internal class VoucherListInteractor : BaseInteractor(),
        VoucherListContract.Interactor, KoinComponent {

    /**
     * Using Koin to resolve dependency
     */
    private val guestRepository by inject<IGuestRepository>()

    /**
     * Read again from the locally stored guest on every access. A missing guest or missing
     * vouchers gives an empty list.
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
