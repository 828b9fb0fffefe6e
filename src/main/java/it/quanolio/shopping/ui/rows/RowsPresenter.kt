/*
 * Loads a screen of rows in two phases and handles the view's clicks. The first phase gets the
 * top-level rows, whose list rows may be placeholders marked isLoadingContent. The second phase
 * fills those placeholders from the list-row cache or the web and merges the results back by id,
 * keeping the initial order. Each OnViewResumed or TryAgainClicked starts a load that races an
 * 8-second timer. Outcomes become RowsState values: data, taking longer, timeout or error.
 * displayedRows holds the last list sent to the view, so repeats are skipped, and click handlers
 * route by item type, prompting for sign-in on rewards and competitions.
 */
package it.quanolio.shopping.ui.rows

import androidx.annotation.VisibleForTesting
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.common.ActivitiesScreen
import it.quanolio.shopping.ui.rows.common.CompetitionsScreen
import it.quanolio.shopping.ui.rows.common.FilmsScreen
import it.quanolio.shopping.ui.rows.common.PostsScreen
import it.quanolio.shopping.ui.rows.common.RewardCategoryScreen
import it.quanolio.shopping.ui.rows.common.RewardsScreen
import it.quanolio.shopping.ui.rows.common.RowSeeAllScreen
import it.quanolio.shopping.ui.rows.common.SeeAllDataUrls
import it.quanolio.shopping.ui.rows.helper.IRowsVisibilityLogger
import it.quanolio.shopping.ui.rows.helper.RowsVisibilityLogger
import it.quanolio.shopping.ui.rows.state.RowsState
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class RowsPresenter(
	private val dataUrlBundle: RowsDataUrlBundle,
	private val screen: AnalyticsEvent.ScreenEnum
) :
	BaseRxPresenter<RowsContract.View, RowsContract.Interactor, RowsContract.Routing>(),
	IRowsVisibilityLogger by RowsVisibilityLogger(),
	IRowsFilter by RowsFilter, KoinComponent {

	/**
	 * The last list passed to the view; showRows compares against it, and getListRowItemsIds reads
	 * it.
	 */
	private val displayedRows: MutableList<Row> = mutableListOf()
	private val getString: IGetStringUseCase by inject()

	/**
	 * Keeps the order of initialRows. Single rows pass through, Unknown rows are dropped, and each
	 * list row is replaced by the loaded row with the same id, or dropped if none was loaded.
	 * Example: [Single A, List 5, List 7] with loaded [List 7] gives [A, List 7].
	 */
	private fun combineInitialAndFinal(
		initialRows: List<Row>,
		resultRowsLists: List<Row.List>
	): List<Row> {
		val result: MutableList<Row> = mutableListOf()

		initialRows.forEach { initialRow ->
			when (initialRow) {
				is Row.Single -> result.add(initialRow)
				Row.Unknown -> {
				}
				is Row.List -> {
					val finalRow = resultRowsLists.firstOrNull { it.id == initialRow.id }

					if (finalRow != null) {
						result.add(finalRow)
					}
				}
			}
		}

		return result
	}

	private fun finishUpdatingRows(rows: List<Row>): Single<List<Row>> {
		val rowsLists = rows
			.filterIsInstance<Row.List>()
		// With no placeholders left, the rows are returned unchanged and nothing more is loaded.
		if (rowsLists.any { it.isLoadingContent }) {

			// A fresh list-row cache is used whole; otherwise only the placeholder rows are
			// requested from the web.
			val returnObs: Single<List<Row>> = when (val data = interactor.getListRowsDataFromCache(dataUrlBundle)) {

				is CacheData.Fresh -> {
					Single.just(data.data)
				}

				is CacheData.Expired, is CacheData.NoData -> {
					val rowsToLoad = rowsLists
						.filter { it.isLoadingContent }
					interactor.getListRowsDataFromWeb(dataUrlBundle, rowsToLoad)
				}
			}

			return returnObs
				.subscribeOn(Schedulers.io())
				.map {
					filterInvalidRows(it)
				}
				.map {
					addFollowShopsBtnToPostsIfNeeded(it)
				}
				.map {
					combineInitialAndFinal(rows, it)
				}
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSuccess {
					// initialLoad is false here, so these rows replace the displayed rows unless
					// they are equal to them.
					showRows(it, false, false)
				}

		} else {
			return Single.just(rows)
		}

	}

	/**
	 * Shows the initial rows on the main thread first, then continues on io to fill the
	 * placeholder list rows.
	 */
	private fun handleInitialData(
		showSpinner: Boolean
	): SingleTransformer<List<Row>, List<Row>> {
		return SingleTransformer { single ->
			single.subscribeOn(Schedulers.io())
				.map { filterInvalidRows(it) }
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSuccess {
					// Passed as an initial load, so the rows are skipped if rows are already
					// displayed, for example rows taken from an expired cache.
					showRows(it, true, showSpinner)
				}
				.observeOn(Schedulers.io())
				.flatMap { finishUpdatingRows(it) }
		}
	}

	/**
	 * Races an 8-second timer against the load. A successful load becomes Terminate, which ends
	 * the stream through takeUntil and disposes the timer if it has not fired. If the timer fires
	 * first, TakingLongerState is shown and the stream keeps waiting for the load's outcome.
	 */
	private fun handleLongLoadingAndRetry(): Completable {
		val combined = Single.merge(
			Single.timer(8, TimeUnit.SECONDS).map { RowsState.TakingLongerState },
			startUpdatingRows()
				.map<RowsState> { RowsState.Terminate }
				.onErrorReturn {
					// A socket timeout gets its own toast; any other error becomes ErrorState
					// carrying the throwable.
					if (it is SocketTimeoutException) {
						RowsState.TimeOutState
					} else {
						RowsState.ErrorState(it)
					}
				}
		)


		return combined
			.subscribeOn(Schedulers.io())
			.filter {
				// TakingLongerState passes this filter, so the timer's emission reaches the view
				// without ending the stream.
				it is RowsState.Terminate || it is RowsState.TimeOutState ||
						it is RowsState.ErrorState || it is RowsState.TakingLongerState
			}
			.observeOn(AndroidSchedulers.mainThread())
			.doOnNext { view?.setState(it) }
			.takeUntil {
				// takeUntil emits the matching state before completing, so the view receives the
				// final state.
				it is RowsState.Terminate || it is RowsState.TimeOutState ||
						it is RowsState.ErrorState
			}
			.lastElement()
			.ignoreElement()

	}


	/**
	 * switchMapCompletable disposes a load still in progress when the next resume arrives.
	 */
	private fun onResumeCalled(events: Observable<UiEvent>) =
		events.ofType<RowsUiEvent.OnViewResumed>()
			.switchMapCompletable {
				handleLongLoadingAndRetry()
			}.subscribeSafe()


	private fun routeToPrizes(uiEvents: Observable<UiEvent>) =
		uiEvents.ofType<RowsUiEvent.GoToRewardsClicked>()
			.subscribeSafe {
				routing.goToRewardsTab()
			}

	/**
	 * Logs the click, then routes by item type. For a list row, the details screen gets all of the
	 * row's items; for a single row, it gets only the clicked item.
	 */
	private fun rowItemClicked(
		uiEvents: Observable<UiEvent>
	) = uiEvents.ofType<RowsUiEvent.RowItemClicked>()
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeSafe {
			interactor.logRowItemClicked(it.item, it.row)

			val row = it.row
			val item = it.item

			when (item) {

				is RowItem.Activity -> {
					val items = if (row is Row.List) {
						row.items
					} else {
						listOf(item)
					}

					// Unchecked cast: this branch treats every item of a list row holding an
					// Activity as an Activity.
					@Suppress("UNCHECKED_CAST")
					routing.goToActivityDetails(
						it.item.id,
						items as List<RowItem.Activity>
					)
				}

				is RowItem.Post -> {

					val items = if (row is Row.List) {
						row.items
					} else {
						listOf(it.item)
					}

					// Filtering by type removes non-post items, such as an appended
					// FollowMoreShops button, from what the details screen receives.
					val activities = items.filterIsInstance<RowItem.Post>()
					routing.goToPostDetails(it.item.id, activities)
				}

				is RowItem.Film -> {
					routing.goToFilmDetails(item.url)
				}

				is RowItem.Reward -> {
					// Rewards and competitions need a signed-in user; otherwise a dialog offers
					// the rewards tab through GoToRewardsClicked.
					if (interactor.isUserLoggedIn()) {
						val items = if (row is Row.List) {
							row.items
						} else {
							listOf(item)
						}
						@Suppress("UNCHECKED_CAST")
						routing.goToRewardDetails(it.item.id, items as List<RowItem.Reward>)
					} else {
						view?.showGoToRewardsDialog(
							getString(R.string.prize_sign_in_dialog_title),
							getString(R.string.prize_sign_in_dialog_body)
						)
					}
				}
				is RowItem.Competition -> {
					if (interactor.isUserLoggedIn()) {
						val items = if (row is Row.List) {
							row.items
						} else {
							listOf(item)
						}
						@Suppress("UNCHECKED_CAST")
						routing.goToCompetitionDetails(it.item.id, items as List<RowItem.Competition>)
					} else {
						view?.showGoToRewardsDialog(
							getString(R.string.competition_sign_in_dialog_title),
							getString(R.string.competition_sign_in_dialog_body)
						)
					}
				}

				// The follow-shops list is opened from the row's own id, title and type, not from
				// the item.
				RowItem.FollowMoreShops -> {
					routing.goToFollowShopsList(
						row.id,
						row.title,
						row.rowType
					)
				}

				// These items have no route, so clicking them is only logged.
				RowItem.Unknown, is RowItem.ExtraShops, is RowItem.MidSection -> {
				}
			}
		}

	private fun seeAllClicked(
		uiEvents: Observable<UiEvent>
	) = uiEvents.ofType<RowsUiEvent.SeeAllClicked>()
		.subscribeOn(Schedulers.io())
		.doOnNext { interactor.logSeeAllClicked(it.row) }
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeSafe {

			val row = it.row

			// The conditions are checked in order: a signed-out user on a rewards or
			// reward-category row gets the prize dialog, a signed-out user on a competitions row
			// gets the competition dialog, and every other case opens a see-all screen.
			when {
				!interactor.isUserLoggedIn()
						&&
						(row.rowType == RowType.REWARDS || row.rowType == RowType.REWARD_CATEGORY) -> {
					view?.showGoToRewardsDialog(
						getString(R.string.prize_sign_in_dialog_title),
						getString(R.string.prize_sign_in_dialog_body)
					)
				}

				!interactor.isUserLoggedIn()
						&& (row.rowType == RowType.COMPETITIONS) -> {
					view?.showGoToRewardsDialog(
						getString(R.string.competition_sign_in_dialog_title),
						getString(R.string.competition_sign_in_dialog_body)
					)
				}

				else -> {
					// Row types for single items have no see-all screen; null skips routing.
					val screen: RowSeeAllScreen? = when (row.rowType) {
						RowType.ACTIVITIES -> ActivitiesScreen(row.rowType)
						RowType.POSTS -> PostsScreen(row.rowType)
						RowType.FILMS -> FilmsScreen(row.rowType)
						RowType.REWARDS -> RewardsScreen(row.rowType)
						RowType.REWARD_CATEGORY -> RewardCategoryScreen(row.rowType)
						RowType.COMPETITIONS -> CompetitionsScreen(row.rowType)
						RowType.UNKNOWN, RowType.ACTIVITY, RowType.COMPETITION, RowType.REWARD,
						RowType.FILM, RowType.POST -> null
					}

					// The last argument is false only for competition rows.
					screen?.let { screenType ->
						routing.goToSeeAllList(
							screenType,
							SeeAllDataUrls(row.seeAllUrl, row.seeAllExtra),
							row.title,
							row.rowType != RowType.COMPETITIONS
						)
					}
				}
			}
		}

	/**
	 * Replaces the contents in place, so displayedRows stays the same list object.
	 */
	private fun setValues(baseList: MutableList<Row>, newList: List<Row>) {
		baseList.clear()
		baseList.addAll(newList)
	}

	private fun showRows(list: List<Row>, initialLoad: Boolean, showSpinner: Boolean) {

		// Reads as (initialLoad and rows already shown) or the list equals the current one.
		// Example: initial rows arriving after expired cached rows were shown are skipped, and so
		// is any list equal to displayedRows.
		if (initialLoad && displayedRows.isNotEmpty() || list == displayedRows) {
			return
		}

		setValues(displayedRows, list)
		view?.setState(RowsState.DataLoadedState(list, showSpinner))
		// The spinner is hidden whenever new rows reach the view.
		view?.showInitialLoadingSpinner(false)

	}

	/**
	 * Chooses the source from the initial-row cache. A fresh cache is reused; an expired cache is
	 * merged with the list-row cache and shown at once, and then initial rows are fetched from the
	 * web; with no cache, the spinner is shown and the web is used. The cache reads and the early
	 * showRows run when this method is called, not on subscription.
	 */
	private fun startUpdatingRows(): Single<List<Row>> {

		val returnObs: Single<List<Row>>

		val cachedHomeData = interactor.getInitialDataFromCache(dataUrlBundle)

		returnObs = when (cachedHomeData) {
			is CacheData.Fresh -> {
				Single.just(cachedHomeData.data)
					.compose(handleInitialData(false))


			}

			is CacheData.Expired -> {

				filterInvalidRows(cachedHomeData.data).let { initialRows ->

					when (val data = interactor.getListRowsDataFromCache(dataUrlBundle)) {
						is CacheData.Expired -> {

							val filteredRows = filterInvalidRows(data.data)
							val listRows = addFollowShopsBtnToPostsIfNeeded(filteredRows)
							// show the expired cached rows until fresh data arrives
							showRows(combineInitialAndFinal(initialRows, listRows), false, false)
						}

						is CacheData.Fresh -> {

							val filteredRows = filterInvalidRows(data.data)
							val listRows = addFollowShopsBtnToPostsIfNeeded(filteredRows)
							showRows(combineInitialAndFinal(initialRows, listRows), false, false)
						}

						is CacheData.NoData -> {
						}
					}

					val freshData = interactor
						.getInitialDataFromWeb(dataUrlBundle)
						.compose(handleInitialData(false))

					freshData

				}
			}
			is CacheData.NoData -> {
				// Only this path passes true, so DataLoadedState carries showSpinner only for a
				// load without any cache.
				view?.showInitialLoadingSpinner(true)

				interactor.getInitialDataFromWeb(dataUrlBundle)
					.observeOn(Schedulers.io())
					.compose(handleInitialData(true))
			}
		}

		return returnObs
	}

	/**
	 * Clears the current toast before restarting, and like resume it cancels any load still
	 * running.
	 */
	private fun tryAgainClicked(
		events: Observable<UiEvent>
	) =
		events.ofType<RowsUiEvent.TryAgainClicked>()
			.doOnNext { view?.setState(RowsState.ClearToasts) }
			.switchMapCompletable {
				handleLongLoadingAndRetry()
			}.subscribeSafe()

	/**
	 * Returns the ids of the displayed list row with this id, excluding -1. Example: items with
	 * ids 3, -1 and 8 give [3, 8]; an unknown row id gives an empty list.
	 */
	@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) fun getListRowItemsIds(id: Int): List<Int> =
		displayedRows
			.filterIsInstance<Row.List>()
			.firstOrNull { it.id == id }?.items?.map { it.id }?.filter { it != -1 } ?: listOf()

	// Appends the follow-more-shops button to post rows that have no loading placeholders left
	@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
	fun addFollowShopsBtnToPostsIfNeeded(rows: List<Row>): List<Row.List> {
		// Mutates each POSTS row's items in place and returns the list rows themselves, not copies.
		val listRows = rows.filterIsInstance<Row.List>()
		listRows.forEach { listRow ->
			if (listRow.rowType == RowType.POSTS) {
				val listRowItems = listRow.items
				// The button is added only once the row has no Post loading placeholder and the
				// row's showShowFollowShops check passes.
				if (listRowItems.none { it == RowItem.Post.loadingObject } &&
					(listRow.showShowFollowShops())) {
					listRow.items.add(RowItem.FollowMoreShops)
				}
			}
		}
		return listRows
	}

	/**
	 * Starts the visibility logger for this view and subscribes the five handlers to its uiEvents.
	 * Each handler is added as a presenter subscription, so they live as long as the presenter
	 * keeps them.
	 */
	override fun attachView(view: RowsContract.View?) {
		super.attachView(view)
		view?.let {
			initVisibilityLogger(it, interactor, this.screen)
		}
		view?.uiEvents?.let {
			val subscriptions = listOf(
				onResumeCalled(it),
				tryAgainClicked(it),
				seeAllClicked(it),
				rowItemClicked(it),
				routeToPrizes(it)
			)

			subscriptions.forEach { subscription -> addSubscription(subscription) }
		}
	}

	/**
	 * The interactor and routing both come from RowsContract.Module rather than being created
	 * here.
	 */
	override fun createInteractor(): RowsContract.Interactor =
		RowsContract.Module.interactor()

	override fun createRouting(): RowsContract.Routing =
		RowsContract.Module.routing()
}
