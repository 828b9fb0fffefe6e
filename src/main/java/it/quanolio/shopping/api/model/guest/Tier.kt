package it.quanolio.shopping.api.model.guest

/**
 * icon is the tier code, "I" to "V". progress counts the points towards goal.
 */
data class Tier(
    val name: String,
    val icon: String,
    val progress: Int,
    val goal: Int
)
