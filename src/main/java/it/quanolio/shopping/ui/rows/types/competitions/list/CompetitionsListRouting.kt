/*
 * Opens competition details from the list. It passes the chosen id, every item's id, and the items
 * serialized to JSON with the Gson instance from Koin.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import android.app.Activity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class CompetitionsListRouting : BaseRxRouting<Activity>(), CompetitionsListContract.Routing, KoinComponent {
    // Looked up lazily through Koin on first use.
    private val gson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Gson>()
    }

    override fun goToCompetitionDetails(id: Int, idsToLoad: IntArray, allItems: List<RowItem.Competition>) {
        // Does nothing when no Activity is attached. The anonymous TypeToken keeps the List
        // element type, so Gson serializes the items as a list of Competition.
        relatedContext?.let { context ->
            context.startActivity(
                    CompetitionDetailsActivity.createIntent(context, id, allItems.map { it.id }.toIntArray(), gson.toJson(allItems, object : TypeToken<List<RowItem.Competition>>() {}.type))
            )
        }
    }
}
