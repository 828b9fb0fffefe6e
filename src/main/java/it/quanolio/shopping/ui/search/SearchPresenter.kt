/*
 * Drives the search screen: it turns the view's typed text into settled, trimmed queries, sends a
 * primary and a related request for each query, and renders whichever results arrive. It also
 * wires item taps, shop action taps and start/stop logging to the interactor and routing. Every
 * view stream is subscribed in attachView and registered with addSubscription before the base
 * class attaches the view. The search chain and its result handler share hasPrimaryResult and
 * latestQuery, which decide whether an empty or failed related response should show the no-results
 * text. Failures on the search and item-click chains show an error dialog and then resubscribe
 * through retry.
 */
package it.quanolio.shopping.ui.search

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.ui.search.error.SearchRelatedRequestError
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

class SearchPresenter :
    BaseRxPresenter<SearchContract.View, SearchContract.Interactor, SearchContract.Routing>(),
    KoinComponent
{
    // Resolved lazily from Koin on first use; supplies the localized texts for the error dialog.
    private val getString: IGetStringUseCase by inject()
    // Set when the primary response for the current query had items, and reset for each new query,
    // so a later empty or failed related response knows whether to show the no-results text.
    private var hasPrimaryResult = false
    // Last non-blank query sent to the interactor; reused for the no-results text and for
    // item-click logging.
    private var latestQuery = ""

    // Toggles the clear button on every keystroke, before the 300 ms debounce, then emits only
    // settled trimmed text that differs from the last emission, so "shoe" followed by "shoe "
    // gives one query.
    private fun SearchContract.View.searchQueryChange() = searchTextChanged
        ?.doOnNext { if (it.isNotEmpty()) showClearTextButton() else hideClearTextButton() }
        ?.debounce(300, TimeUnit.MILLISECONDS)
        ?.map { "$it".trim() }
        ?.distinctUntilChanged()

    override fun attachView(view: SearchContract.View?) {
        view?.run {
            // A one-character query such as "a" becomes "", so the list is cleared and the
            // empty-query info is shown; anything longer resets the per-query state and shows
            // loading.
            searchQueryChange()
                ?.observeOn(AndroidSchedulers.mainThread())
                // queries shorter than two characters count as empty
                ?.map { if (it.length < 2) "" else it }
                ?.doOnNext { clearAllItems() }
                ?.filter { query ->
                    query.isBlank().also { if (it) showEmptyQueryInfo() }.not()
                }
                ?.doOnNext {
                    // Stored on the main thread before switching to io, so the result and error
                    // handlers below read this query's values.
                    latestQuery = it
                    hasPrimaryResult = false
                    hideInfoTexts()
                    showLoading(isLoading = true)
                }
                ?.observeOn(Schedulers.io())
                ?.switchMap { query ->
                    Observable.concatArrayEagerDelayError(
                        interactor.makePrimaryRequest(query, primarySearchType).toObservable(),
                        interactor.makeRelatedRequest(query, primarySearchType)
                            .onErrorResumeNext { Single.error(SearchRelatedRequestError(it)) }
                            .map {
                                // Drops groups of type unknown from the related response. Both
                                // requests run together through concatArrayEagerDelayError, which
                                // emits the primary list before the related one and holds errors
                                // until both finish, so two failures arrive as one
                                // CompositeException.
                                it.filter { results -> results.group != SearchResultType.unknown }
                            }
                            .toObservable()
                    )
                }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnError {
                    // An error ends the chain; retry below resubscribes the whole chain so
                    // searching keeps working.
                    showErrorDialog()
                    when (it) {
                        // both requests failed
                        is CompositeException -> {
                            showLoading(isLoading = false)
                            showNoResultsInfo(latestQuery)
                        }
                        is SearchRelatedRequestError -> {
                            // The no-results text appears only if the primary response showed
                            // nothing for this query.
                            showLoading(isLoading = false)
                            if (!hasPrimaryResult) showNoResultsInfo(latestQuery)
                        }
                    }
                }
                ?.retry()
                ?.subscribe { results ->
                    if (results.isNotEmpty() && results[0].group.name == primarySearchType) {
                        // A list whose first group matches primarySearchType is the primary
                        // response; loading stays visible because the related response is still
                        // due.
                        if (results[0].items.isNotEmpty()) {
                            hasPrimaryResult = true
                            displayPrimaryResponse(interactor.makeSection(results[0]))
                            hideInfoTexts()
                        }
                    } else {
                        // Reached for the related response, or for a primary response that doesn't
                        // start with the primary group; an empty list with no earlier primary
                        // items shows the no-results text.
                        showLoading(false)
                        if (results.isNotEmpty()) {
                            // Each group becomes its own sections, flattened into one list for
                            // display.
                            val sections = results.flatMap { interactor.makeSection(it) }
                            displayRelatedResponse(sections)
                        } else {
                            if (!hasPrimaryResult) showNoResultsInfo(latestQuery)
                        }
                    }
                }
                .also { addSubscription(it) }

            // Clear button taps empty the search field.
            clearTextClicked
                .subscribeSafe {
                    clearSearchText()
                }
                .also { addSubscription(it) }

            itemClicked
                .filter { it.type != SearchResultType.unknown }
                .doOnNext {
                    // Unknown items are filtered out above; for the rest a progress dialog shows
                    // on the main thread, then the click is logged with the latest query and the
                    // item is fetched on io.
                    view?.updateProgressDialog(ProgressDialogState.Shown)
                }
                .observeOn(Schedulers.io())
                .flatMapSingle { item ->
                    interactor.logResultItemClick(item.id, item.type, latestQuery)
                    // The fetched object is passed to goToDetails, which opens the matching detail
                    // screen.
                    interactor.getItemFromNetwork(item.id, item.type)
                        .doOnSuccess { routing.goToDetails(item.type, item.id, it) }
                }.observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    // On failure the progress dialog is dismissed and the error alert shown; retry
                    // then resubscribes so later taps still work.
                    view.updateProgressDialog(Dismissed)
                    showErrorDialog()
                }.retry()
                .subscribeSafe {
                    // Dismisses the progress dialog after each successful fetch.
                    view.updateProgressDialog(Dismissed)
                }.also {
                    addSubscription(it)
                }

            itemActionClicked
                .subscribeSafe { item ->
                    when (item.type) {
                        // Only shop results have an action; it toggles the subscription to that
                        // shop.
                        SearchResultType.shops -> interactor
                            .toggleShopSubscription(context, item.id, screen)
                        else -> {
                            // do nothing
                        }
                    }
                }.also { addSubscription(it) }

            // Screen start and stop events are logged with the view's screen value.
            onStartCalled
                .subscribeSafe {
                    interactor.logStartView(screen)
                }.also { addSubscription(it) }

            onStopCalled
                .subscribeSafe {
                    interactor.logStopView(screen)
                }.also { addSubscription(it) }
        }
        // Attaches the view to the base presenter once all view streams are subscribed.
        super.attachView(view)
    }

    // Shows the generic server error alert with an OK button, using texts from getString; does
    // nothing when no view is attached.
    private fun showErrorDialog() {
        view?.run {
            updateAlertDialog(
                AlertDialogState.Shown(
                    dialogType = SearchDialogs.ERROR,
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.ok)),
                    title = getString(R.string.error_occurred),
                    message = getString(R.string.error_server_try_again)
                )
            )
        }
    }

    // Interactor and routing come from the SearchContract.Module factories.
    override fun createInteractor() = SearchContract.Module.interactor()

    override fun createRouting() = SearchContract.Module.routing()
}
