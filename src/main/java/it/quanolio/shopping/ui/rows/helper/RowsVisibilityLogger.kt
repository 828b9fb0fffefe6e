/*
 * This is the rows-screen counterpart of the list logger, driven by the view's own
 * viewHolderEvents and lifecycleEvents. It stores each item with its row because logStopView needs
 * both. It logs no screen start or stop and keeps no stopped flag. Calling initVisibilityLogger
 * again drops the old subscriptions and forgets the timed items without logging their stops.
 */
package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.VisibilityState
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.HomeTabViewHolderEvent
import it.quanolio.shopping.ui.rows.RowsContract
import it.quanolio.shopping.util.events.AnalyticsEvent

interface IRowsVisibilityLogger {
    fun initVisibilityLogger(
        view: RowsContract.View,
        interactor: RowsContract.Interactor,
        screen: AnalyticsEvent.ScreenEnum
    )
}

/**
 * Logs how long each loaded row item is on screen: a view start when its view becomes visible, a
 * view stop when it becomes invisible, is bound to another item, or the screen stops. Items still
 * visible when the screen starts again are started again.
 */
class RowsVisibilityLogger : IRowsVisibilityLogger {

    private val disposables = CompositeDisposable()

    /** The items on screen, by the id of the view showing them. */
    private val visibleItems: MutableMap<Int, Pair<RowItem, Row>> = mutableMapOf()

    override fun initVisibilityLogger(
        view: RowsContract.View,
        interactor: RowsContract.Interactor,
        screen: AnalyticsEvent.ScreenEnum
    ) {
        disposables.clear()
        visibleItems.clear()

        disposables.add(view.viewHolderEvents.subscribe { event ->
            when (event) {
                is HomeTabViewHolderEvent.VisibilityChanged -> {
                    val item = event.item
                    // Only loaded items are timed. The earlier item on the same holder is stopped
                    // first, so overwriting its entry does not lose its stop.
                    if (event.visibilityState == VisibilityState.VISIBLE && item is Loadable.Data) {
                        stop(event.viewHolderId, interactor, screen)
                        visibleItems[event.viewHolderId] = item.data to event.row
                        interactor.logStartView(item.data)
                    } else if (event.visibilityState == VisibilityState.INVISIBLE) {
                        stop(event.viewHolderId, interactor, screen)
                    }
                }
                is HomeTabViewHolderEvent.Bound -> {
                    val shown = visibleItems[event.viewHolderId]?.first
                    val item = event.item
                    // A rebind with equal data keeps the timing running; other data, or a
                    // placeholder, stops the shown item.
                    if (shown != null && (item !is Loadable.Data || item.data != shown)) {
                        stop(event.viewHolderId, interactor, screen)
                    }
                }
            }
        })

        disposables.add(view.lifecycleEvents.subscribe { event ->
            when (event) {
                // Entries stay in the map, so the next AfterOnStart restarts them.
                ViewLifecycleEvent.BeforeOnStop ->
                    visibleItems.values.forEach { (item, row) -> interactor.logStopView(screen, item, row) }
                // No flag guards this, so an AfterOnStart that follows no BeforeOnStop logs a
                // second start for every item already in the map.
                ViewLifecycleEvent.AfterOnStart ->
                    visibleItems.values.forEach { (item, _) -> interactor.logStartView(item) }
                else -> {
                }
            }
        })
    }

    /**
     * Does nothing when no item is being timed for this holder.
     */
    private fun stop(viewHolderId: Int, interactor: RowsContract.Interactor, screen: AnalyticsEvent.ScreenEnum) {
        visibleItems.remove(viewHolderId)?.let { (item, row) ->
            interactor.logStopView(screen, item, row)
        }
    }
}
