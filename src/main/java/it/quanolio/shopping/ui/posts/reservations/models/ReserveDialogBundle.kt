package it.quanolio.shopping.ui.posts.reservations.models

import android.app.Activity
import it.quanolio.shopping.sdk.models.json.Parameters

/**
 * What the first reservation dialog shows: the post's name and its reservation parameters.
 */
class ReserveDialogBundle(
    val activity: Activity,
    val name: String?,
    val id: Int,
    val parameters: Parameters
)
