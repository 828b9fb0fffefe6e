/*
 * Returns a voucher list synchronously when invoked like a function.
 */
package it.quanolio.shopping.ui.rewards.wallet.usecase

import it.quanolio.shopping.api.model.guest.Voucher

interface IGetVouchersUseCase {
    operator fun invoke(): List<Voucher>
}
