package it.quanolio.shopping.ui.rows.types.competitions.list

import android.app.Activity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity

class CompetitionsListRouting : com.mateuszkoslacz.moviper.base.routing.a_2<Activity>(), CompetitionsListContract.Routing, da.a_2 {
    // Looked up lazily through Koin on first use.
    private val gson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<Gson>(Gson::class, null, null)
    }

    override fun goToCompetitionDetails(id: Int, idsToLoad: IntArray, allItems: List<RowItem.Competition>) {
        // Nothing is started when no context is attached. The ids sent are rebuilt from allItems,
        // not taken from idsToLoad. The TypeToken keeps the list's element type for Gson.
        relatedContext?.let { context ->
            context.startActivity(
                    CompetitionDetailsActivity.createIntent(context, id, allItems.map { it.id }.toIntArray(), gson.toJson(allItems, object : TypeToken<List<RowItem.Competition>>() {}.type))
            )
        }
    }
}
