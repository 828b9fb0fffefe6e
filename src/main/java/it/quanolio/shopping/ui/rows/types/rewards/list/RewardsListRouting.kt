/*
 * Opens the reward details screen, passing the clicked reward id, the ids to load and the reward
 * list serialized to JSON by an injected Gson.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RewardsListRouting : BaseRxRouting<Activity>(),
        RewardsListContract.Routing,
        KoinComponent {

    private val gson: Gson by inject()

    /**
     * Nothing happens when no related context is available. The TypeToken gives Gson the full
     * generic type List<RowItem.Reward> rather than a raw list.
     */
    override fun goToRewardDetails(rewardId: Int, idsToLoad: IntArray, allItems: List<RowItem.Reward>) {
        getRelatedContext()?.let { context ->
            val allItemsStr: String = gson.toJson(allItems, object : TypeToken<List<RowItem.Reward>>() {}.type)
            context.startActivity(RewardDetailsActivity.createIntent(context,
                    rewardId, idsToLoad, allItemsStr))
        }
    }
}
