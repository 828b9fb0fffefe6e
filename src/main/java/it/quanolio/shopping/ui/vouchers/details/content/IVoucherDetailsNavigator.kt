/*
 * Navigation the voucher details content asks for, taking the voucher's name.
 */
package it.quanolio.shopping.ui.vouchers.details.content

interface IVoucherDetailsNavigator {
    fun goToVoucherUsed(name: String)
}
