/*
 * Redeems a voucher by id on the server, stores the guest returned by that call as the local
 * guest, and completes once it is saved.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Completable
import io.reactivex.Scheduler

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.repository.IGuestRepository

class RedeemVoucherUseCase(
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler,
    private val consumerApi: ConsumerApi,
    private val guestRepository: IGuestRepository,
) : IRedeemVoucherUseCase {
    /**
     * Redeem voucher and set the remote guest to local guest.
     */
    override fun invoke(id: String): Completable {
        // The id is sent as a one-entry map under "id". The request runs on ioScheduler and the
        // local save on mainScheduler; on error, nothing is saved and the error reaches the
        // Completable.
        return consumerApi
            .redeemVoucher(mapOf("id" to id))
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnSuccess {
                guestRepository.setLocalGuest(it)
            }.ignoreElement()
    }
}
