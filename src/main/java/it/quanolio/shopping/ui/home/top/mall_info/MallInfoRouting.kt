/*
 * Performs navigation for the mall-info screen through the Activity bound as relatedContext, and
 * each method does nothing while none is bound. Parking is delegated to the parking strategy,
 * visit-us opens ExpandableListActivity with the given cards, and rewards switches the bottom
 * navigation tab.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListActivity
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.util.events.AnalyticsEvent

class MallInfoRouting : BaseRxRouting<Activity>(), MallInfoContract.Routing {
    override fun goToParking() {
        relatedContext?.let { AppStrategiesFactory.getInstance().parkingStrategy.goToParking(it) }
    }

    override fun goToVisitUs(items: List<CardConfig>) {
        relatedContext?.let {
            ExpandableListActivity.start(
                it,
                it.getString(R.string.visit_us),
                AnalyticsEvent.ScreenEnum.VISIT_US,
                items
            )
        }
    }

    /**
     * Acts only when the related context is a MainActivity; any other Activity makes the as? cast
     * yield null, and nothing happens.
     */
    override fun goToRewards() {
        (relatedContext as? MainActivity)?.bottomNavigationView?.selectedItemId = R.id.tab_rewards
    }
}
