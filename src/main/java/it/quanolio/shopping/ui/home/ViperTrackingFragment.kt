package it.quanolio.shopping.ui.home

import com.hannesdorfmann.mosby.mvp.MvpView
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

/**
 * VIPER passive fragment whose screen is tracked as viewed while the fragment is started.
 */
abstract class ViperTrackingFragment<V : MvpView> : ViperAiPassiveFragment<V>() {

    abstract fun getScreen(): AnalyticsEvent.ScreenEnum

    /** 0 for fragments that inflate their own view in onCreateView. */
    override fun getLayoutId(): Int = 0

    override fun onStart() {
        super.onStart()
        Events.startView(getScreen())
    }

    override fun onStop() {
        super.onStop()
        Events.stopView(getScreen())
    }
}
