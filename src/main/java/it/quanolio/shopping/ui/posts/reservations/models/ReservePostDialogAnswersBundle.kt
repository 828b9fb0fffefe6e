package it.quanolio.shopping.ui.posts.reservations.models

/**
 * The guest's answers to a post's reservation dialog; msg is the comment as typed.
 */
class ReservePostDialogAnswersBundle(
    val postId: Int,
    val answers: HashMap<String, String>?,
    val msg: String
)
