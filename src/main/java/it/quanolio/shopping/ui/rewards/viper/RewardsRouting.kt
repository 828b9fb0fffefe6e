package it.quanolio.shopping.ui.rewards.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

/**
 * The rewards tab shows its screens inside itself (RewardsFragment).
 */
class RewardsRouting : BaseRxRouting<Activity>(), RewardsContract.Routing
