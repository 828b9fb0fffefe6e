package it.quanolio.shopping.api.model.guest

import androidx.annotation.DrawableRes
import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Media

data class Voucher(
    val id: String,
    val name: String,
    val description: String,
    val type: String,
    val icon: String,
    val image: Media?,
    val expires: String?,
    val location: String?
) {
    /** The wallet picture for the voucher's icon name; names without a picture get the gift. */
    @get:DrawableRes
    val iconDrawable: Int
        get() = when (icon) {
            "coffee" -> R.drawable.voucher_icon_coffee
            else -> R.drawable.voucher_icon_gift
        }
}
