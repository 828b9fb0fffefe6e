package it.quanolio.shopping.ui

/**
 * Shows the number of unread conversations (reservations) on the host's navigation.
 */
interface UpdateReservationBadgeListener {
    fun setNotificationBadge(count: Int)
}
