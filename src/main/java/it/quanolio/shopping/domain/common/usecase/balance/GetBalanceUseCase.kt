/*
 * Returns the locally stored guest's balance, or 0 when there is no local guest.
 */
package it.quanolio.shopping.domain.common.usecase.balance

import it.quanolio.shopping.repository.IGuestRepository

class GetBalanceUseCase(
    private val guestRepository: IGuestRepository
) : IGetBalanceUseCase {

    override fun invoke(): Int =
        guestRepository.getLocalGuest()?.balance ?: 0
}
