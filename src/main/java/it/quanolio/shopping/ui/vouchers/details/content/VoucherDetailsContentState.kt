/*
 * One full snapshot of the voucher screen. The fragment applies every field each time a new state
 * arrives.
 */
package it.quanolio.shopping.ui.vouchers.details.content

data class VoucherDetailsContentState(
    val imageUrl: String?,
    val typeText: String,
    val nameText: String,
    val expiresText: String?,
    val locationText: String?,
    val descriptionText: String,
    val swipeButtonCollapsed: Boolean,
)
