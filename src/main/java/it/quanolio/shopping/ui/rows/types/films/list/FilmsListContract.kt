/*
 * Declares the contract for a film listing screen split into view, interactor and routing roles,
 * plus a Module companion that hands out the interactor and routing. The view shows MovieItem rows
 * and a strip of date buttons. The interactor fetches movies from a data URL and derives both the
 * date buttons and the items for one day. The routing can open a cinema website from a URL.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import io.reactivex.Single
import it.quanolio.shopping.sdk.models.Movie
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import java.text.DateFormat
import java.util.Date

interface FilmsListContract {

    interface View : ViperEpoxyListView<MovieItem> {
        override fun getArgs(): Bundle?
        override fun getContext(): Context
        fun setDateButtons(dateButtons: List<DateButtonModel>)
    }

    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor {
                // A new FilmsListInteractor is created on every call while BaseModule holds no
                // interactor; a held instance always takes precedence.
                return interactor ?: FilmsListInteractor()
            }

            override fun routing(): Routing {
                // The same fallback applies to routing: a held instance wins, otherwise a fresh
                // FilmsListRouting on each call.
                return routing ?: FilmsListRouting()
            }
        }
    }

    interface Interactor : ViperEpoxyListInteractor<MovieItem> {
        override fun attach()
        override fun detach(retainInstance: Boolean)
        fun getDateButtonModels(movies: List<Movie>, dateFormat: DateFormat): List<DateButtonModel>
        fun getMovieItemsForDay(selectedDate: Date, movies: List<Movie>): List<MovieItem>
        fun getMovies(dataUrl: String): Single<List<Movie>>
    }

    interface Routing: ViperRxRouting<Activity> {
        override fun attach(target: ContextHolder)
        override fun detach(retainInstance: Boolean)
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
        fun goToCinemaWebsite(url: String)
    }
}
