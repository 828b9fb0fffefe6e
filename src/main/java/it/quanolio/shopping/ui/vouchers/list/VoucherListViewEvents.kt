/*
 * User actions the voucher list view sends to its presenter.
 */
package it.quanolio.shopping.ui.vouchers.list

internal sealed class VoucherListViewEvents {
    data class VoucherItemClicked(val voucherId: String) : VoucherListViewEvents()
}
