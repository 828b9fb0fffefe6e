/*
 * Loads a cinema's movies, sends the view one button per date and returns the first day's movies
 * as the list. Later clicks on a date button fetch the movies again from the same URL and push
 * that day's items to the view. getData saves its URL when it is subscribed, and the click handler
 * reads it, so a day click needs an earlier getData subscription. Clicking a movie opens its url.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.FilmsListUiEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter
import it.quanolio.shopping.util.subscribeSafe
import java.text.DateFormat
import java.util.Locale

class FilmsListPresenter : BaseViperListPresenter<MovieItem, FilmsListContract.View, FilmsListContract.Interactor, FilmsListContract.Routing>() {
    override fun createInteractor(): FilmsListContract.Interactor = FilmsListContract.Module.interactor()
    override fun createRouting(): FilmsListContract.Routing = FilmsListContract.Module.routing()

    /**
     * URL of the last subscribed getData call, reused by the date-button handler to fetch again.
     */
    private var dataUrl = ""

    override fun getData(dataUrl: String, alternativeUrl: String?): Observable<List<MovieItem>> {
        return interactor.getMovies(dataUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Set on subscribe rather than on call, so the saved URL matches a fetch that
                    // actually started.
                    this.dataUrl = dataUrl
                }
                .map {
                    // The first date is always the initial day: its button starts selected and its
                    // movies form the first list. With no dates the list is empty.
                    val buttons = interactor.getDateButtonModels(
                            it, DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()))
                    // The buttons are marked and sent only while a view is attached; the first
                    // day's list is still returned without one.
                    view?.let {
                        buttons.firstOrNull()?.isSelected = true
                        it.setDateButtons(buttons)
                    }
                    // The first button's rawDate filters the fetched movies, so with dates for
                    // three days only the first day's movies come back; with no buttons the result
                    // is empty.
                    buttons.firstOrNull()?.let { b -> interactor.getMovieItemsForDay(b.rawDate, it) }.orEmpty()
                }
                .toObservable()
    }

    /**
     * Each DaysItemClicked event starts a fresh fetch of the whole movie list and filters it by
     * the clicked button's rawDate. The items are wrapped as Loadable.Data before showItems.
     */
    private fun dayItemClicked(uiEvents: Observable<AllListUiEvents>): Disposable {
        return uiEvents.ofType(FilmsListUiEvents.DaysItemClicked::class.java)
                .subscribeOn(Schedulers.io())
                .map { it.buttonModel }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe {
                    // The inner fetch is added as its own subscription, so each click's request is
                    // tracked along with the click stream.
                    addSubscription(interactor.getMovies(dataUrl)
                            .subscribeOn(Schedulers.io())
                            .map { m -> interactor.getMovieItemsForDay(it.rawDate, m) }
                            .map { m -> m.map { Loadable.Data(it) } }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeSafe { m -> view?.showItems(m) })
                }
    }

    override fun attachView(view: FilmsListContract.View?) {
        super.attachView(view)

        view?.apply {
            // Date-button clicks are listened to from the moment a view attaches.
            addSubscription(dayItemClicked(uiEvents))
        }
    }

    override fun handleItemClick(clickedItem: MovieItem) {
        // Movies without a url are ignored on click.
        clickedItem.url?.let {
            routing.goToCinemaWebsite(it)
        }
    }
}
