/*
 * Destinations the wallet button can request; Wallet is the one declared here.
 */
package it.quanolio.shopping.ui.rewards.wallet

import it.quanolio.shopping.ui.navigation.ScreenDestination

interface WalletButtonDestinations : ScreenDestination

/**
 * The voucher list (VoucherListActivity).
 */
object Wallet : WalletButtonDestinations
