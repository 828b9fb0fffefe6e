/*
 * Marker type grouping the navigation targets this reward details screen emits.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.ui.navigation.ScreenDestination

interface RewardDetailsDestinations : ScreenDestination
