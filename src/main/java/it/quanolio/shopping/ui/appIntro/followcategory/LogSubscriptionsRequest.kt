package it.quanolio.shopping.ui.appIntro.followcategory

/**
 * The body of POST follow-categories: the ids of the followed categories, comma-separated, and the
 * guest.
 */
data class LogSubscriptionsRequest(
    val subscribedCategories: String,
    val guestId: Int
)
