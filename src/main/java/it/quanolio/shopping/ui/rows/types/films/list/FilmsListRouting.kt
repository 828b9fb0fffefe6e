package it.quanolio.shopping.ui.rows.types.films.list

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.a_2
import it.quanolio.shopping.util.openUrlInBrowser

class FilmsListRouting : a_2<Activity>(), FilmsListContract.Routing {
    /**
     * Nothing opens when no context is related.
     */
    override fun goToCinemaWebsite(movieUrl: String) {
        relatedContext?.openUrlInBrowser(movieUrl)
    }
}
