/*
 * The signals the loyalty view sends through its uiEvents stream.
 */
package it.quanolio.shopping.ui.rewards.loyalty

sealed class LoyaltyEvent {
    object SearchClicked : LoyaltyEvent()
    object InfoButtonClicked : LoyaltyEvent()
    object ViewCreated : LoyaltyEvent()
}
