/*
 * Two subscriptions share visibleItems, which maps a view holder id to the item being timed, and
 * the stopped flag. The view-holder stream starts and stops single items; the lifecycle stream
 * pauses and resumes all of them at once. Calling initVisibilityLogger again drops the old
 * subscriptions and forgets all timed items without logging their stops.
 */
package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.VisibilityState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.VerticalListScreen

interface IEpoxyListVisibilityLogger<T> {
    fun initVisibilityLogger(
        logger: IViperListEventsLogger<T>,
        listType: VerticalListScreen,
        viewHolderEvents: Observable<EpoxyViewHolderEvent<Loadable<T>>>,
        lifecycleEvents: Observable<ViewLifecycleEvent>
    )
}

/**
 * Logs the list screen (started now and on each start after a stop, stopped before each stop) and
 * each loaded item's time on screen: started when its view becomes visible, stopped when it
 * becomes invisible, is bound to another item, or the screen stops.
 */
class EpoxyListVisibilityLogger<T> : IEpoxyListVisibilityLogger<T> {

    private val disposables = CompositeDisposable()
    private val visibleItems: MutableMap<Int, T> = mutableMapOf()
    /**
     * Makes AfterOnStart restart logging only after a BeforeOnStop, so the first start does not
     * repeat the startScreen logged at init.
     */
    private var stopped = false

    override fun initVisibilityLogger(
        logger: IViperListEventsLogger<T>,
        listType: VerticalListScreen,
        viewHolderEvents: Observable<EpoxyViewHolderEvent<Loadable<T>>>,
        lifecycleEvents: Observable<ViewLifecycleEvent>
    ) {
        disposables.clear()
        visibleItems.clear()
        stopped = false
        logger.startScreen(listType.screen)

        disposables.add(viewHolderEvents.subscribe { event ->
            when (event) {
                is EpoxyViewHolderEvent.VisibilityChanged -> {
                    val item = event.item
                    // Placeholders are not timed, and visibility states other than VISIBLE and
                    // INVISIBLE are ignored.
                    if (event.position == VisibilityState.VISIBLE && item is Loadable.Data) {
                        // Stopping first closes any earlier timing for this holder. Otherwise
                        // overwriting the map entry would lose that item's stop.
                        stop(event.viewHolderId, logger, listType)
                        visibleItems[event.viewHolderId] = item.data
                        logger.startView(item.data)
                    } else if (event.position == VisibilityState.INVISIBLE) {
                        stop(event.viewHolderId, logger, listType)
                    }
                }
                is EpoxyViewHolderEvent.Bound -> {
                    val shown = visibleItems[event.viewHolderId]
                    val item = event.item
                    // Rebinding the same data keeps the timing. If holder 7 times item A and is
                    // bound to B, A is stopped; if it is bound to A again, nothing is logged.
                    if (shown != null && (item !is Loadable.Data || item.data != shown)) {
                        stop(event.viewHolderId, logger, listType)
                    }
                }
            }
        })

        disposables.add(lifecycleEvents.subscribe { event ->
            when (event) {
                ViewLifecycleEvent.BeforeOnStop -> {
                    // Items stay in the map, so AfterOnStart can start them again.
                    visibleItems.values.forEach { logger.stopView(it, listType.screen) }
                    logger.stopScreen(listType)
                    stopped = true
                }
                ViewLifecycleEvent.AfterOnStart -> if (stopped) {
                    stopped = false
                    logger.startScreen(listType.screen)
                    visibleItems.values.forEach { logger.startView(it) }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Does nothing when no item is being timed for this holder.
     */
    private fun stop(viewHolderId: Int, logger: IViperListEventsLogger<T>, listType: VerticalListScreen) {
        visibleItems.remove(viewHolderId)?.let { logger.stopView(it, listType.screen) }
    }
}
