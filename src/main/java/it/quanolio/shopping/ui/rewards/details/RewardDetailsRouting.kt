/*
 * Only binds ViperDetailsRouting to RewardDetailsActivity and this contract.
 */
package it.quanolio.shopping.ui.rewards.details

import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsRouting

class RewardDetailsRouting : ViperDetailsRouting<RewardDetailsActivity>(), RewardDetailsContract.Routing
