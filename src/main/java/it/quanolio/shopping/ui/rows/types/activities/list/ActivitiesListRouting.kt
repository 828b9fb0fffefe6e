/*
 * Opens the details screen for a clicked activity, passing the id, the ids to load and the full
 * list, which the injected Gson serializes to JSON.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import android.app.Activity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivitiesListRouting : BaseRxRouting<Activity>(),
        ActivitiesListContract.Routing,
        KoinComponent {

    private val gson: Gson by inject()

    override fun goToActivityDetails(id: Int, idsToLoad: IntArray, allItems: List<RowItem.Activity>) {
        // Does nothing when no context is attached.
        getRelatedContext()?.let { context ->
            val allItemsJson = gson.toJson(allItems, object : TypeToken<List<RowItem.Activity>>() {}.type)
            context.startActivity(ActivityDetailsActivity.createIntent(context, id, idsToLoad, allItemsJson))
        }
    }

}
