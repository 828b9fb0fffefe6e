package it.quanolio.shopping.ui.tiers.overview

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

/**
 * The overview opens the actions card itself (TierOverviewFragment.showActionsCard).
 */
class TierOverviewRouting : BaseRxRouting<Activity>(), TierOverviewContract.Routing
