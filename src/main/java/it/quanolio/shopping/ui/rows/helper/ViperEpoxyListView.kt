package it.quanolio.shopping.ui.rows.helper

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * A see-all list's view: shows items (or their placeholders) and the loading toasts.
 */
interface ViperEpoxyListView<T> : ViperView {
    val uiEvents: Observable<AllListUiEvents>

    fun showItems(items: List<Loadable<T>>)

    fun hideToastAndClearQueue()

    fun showErrorDialog()

    fun showItsTakingLongerToast()

    fun showTimeOutDialogToast()

    fun initVisibilityLogger(logger: IViperListEventsLogger<T>, listType: VerticalListScreen)
}

/**
 * Logs a list screen and the time its items are on screen.
 */
interface IViperListEventsLogger<T> {
    fun startView(item: T)
    fun stopView(item: T, screen: AnalyticsEvent.ScreenEnum)
    fun startScreen(screen: AnalyticsEvent.ScreenEnum)
    fun stopScreen(screen: VerticalListScreen)
}

interface ViperEpoxyListInteractor<T> : ViperRxInteractor, IViperListEventsLogger<T>
