package it.quanolio.shopping.ui.posts.reservations.models

/**
 * A reservation request that was sent.
 */
class SubmitRequestDialogBundle(
    val postId: Int,
    val answers: HashMap<String, String>?,
    val message: String
)
