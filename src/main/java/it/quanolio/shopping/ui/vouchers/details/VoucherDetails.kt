/*
 * Flattens a guest Voucher into the plain values shown on the voucher details screen.
 */
package it.quanolio.shopping.ui.vouchers.details

import androidx.compose.runtime.internal.StabilityInferred
import it.quanolio.shopping.api.model.guest.Voucher

@StabilityInferred(parameters = 0)
data class VoucherDetails(
    val id: String,
    val name: String,
    val description: String,
    val type: String,
    val icon: String,
    val imageUrl: String?,
    val expires: String?,
    val location: String?
) {
    /**
     * imageUrl is the mobile URL nested under image.urls, and it is null when image, urls or
     * mobile is missing.
     */
    constructor(voucher: Voucher) : this(
        id = voucher.id,
        name = voucher.name,
        description = voucher.description,
        type = voucher.type,
        icon = voucher.icon,
        imageUrl = voucher.image?.urls?.mobile,
        expires = voucher.expires,
        location = voucher.location
    )
}
