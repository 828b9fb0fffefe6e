package it.quanolio.shopping.api.model.guest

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
)
