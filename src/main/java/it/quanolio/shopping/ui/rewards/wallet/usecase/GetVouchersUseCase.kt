package it.quanolio.shopping.ui.rewards.wallet.usecase

import it.quanolio.shopping.api.model.guest.Voucher
import it.quanolio.shopping.repository.IGuestRepository

/**
 * The stored guest's vouchers; none without a stored guest.
 */
class GetVouchersUseCase(private val guestRepository: IGuestRepository) : IGetVouchersUseCase {

    override fun invoke(): List<Voucher> = guestRepository.getLocalGuest()?.vouchers.orEmpty()
}
