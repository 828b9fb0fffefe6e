/*
 * Sends a film click to the browser, opening the movie URL through the related context; nothing
 * opens while no context is attached.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.util.openUrlInBrowser

class FilmsListRouting : BaseRxRouting<Activity>(), FilmsListContract.Routing {
    override fun goToCinemaWebsite(movieUrl: String) {
        relatedContext?.openUrlInBrowser(movieUrl)
    }
}
