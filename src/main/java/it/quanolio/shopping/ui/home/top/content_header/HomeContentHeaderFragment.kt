/*
 * An Android fragment that renders the header: a search button and a mall selector showing the
 * current mall name. View creation and clicks become HomeContentHeaderEvents on a PublishSubject
 * that the presenter reads. Lifecycle events come from the delegated LifeCycleEventsEmitter. The
 * presenter answers by calling the show, hide and name methods, which touch the views looked up in
 * setupViews, so those calls need onViewCreated to have run first.
 */
package it.quanolio.shopping.ui.home.top.content_header

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject

class HomeContentHeaderFragment : ViperAiPassiveFragment<HomeContentHeaderContract.View>(),
    HomeContentHeaderContract.View,
    ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

    /**
     * A PublishSubject keeps no history, so any event sent before the presenter subscribes is
     * dropped.
     */
    override val uiEvents: PublishSubject<HomeContentHeaderEvents> = PublishSubject.create()

    private lateinit var searchButton: View

    private lateinit var mallSelectorContainer: View
    private lateinit var currentMallTV: TextView

    override fun getLayoutId(): Int = R.layout.home_content_header_fragment

    private val screenEnum = AnalyticsEvent.ScreenEnum.HOME

    /**
     * Creates the presenter bound to this view
     */
    override fun createPresenter(): ViperPresenter<HomeContentHeaderContract.View> = HomeContentHeaderPresenter()


    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindLifecycleEventsEmitter()

        setupViews(view)

        // Sent last, after the view fields and click listeners exist, because the presenter reacts
        // by calling showMallsSelector or hideMallsSelector on those views.
        uiEvents.onNext(HomeContentHeaderEvents.ViewCreated)
    }

    private fun setupViews(view: android.view.View) {
        searchButton = view.findViewById(R.id.search_button)
        mallSelectorContainer = view.findViewById(R.id.mall_selector_container)
        currentMallTV = view.findViewById(R.id.mall_selector_current_mall)


        searchButton.setOnClickListener {
            // The screen tag is fixed to HOME through screenEnum and travels in the event so the
            // interactor can log it.
            uiEvents.onNext(HomeContentHeaderEvents.SearchClicked(screenEnum))
        }

        mallSelectorContainer.setOnClickListener {
            uiEvents.onNext(HomeContentHeaderEvents.SelectMallClicked)
        }
    }

    override fun showCurrentMallName(currentMallName: String) {
        currentMallTV.text = currentMallName
    }

    override fun showMallsSelector() {
        mallSelectorContainer.show()
    }

    override fun hideMallsSelector() {
        mallSelectorContainer.gone()
    }
}
