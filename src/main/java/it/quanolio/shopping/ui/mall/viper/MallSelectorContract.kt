/*
 * Declares the mall selector's VIPER contract. The view exposes lifecycle and click streams and
 * shows the list and dialogs. The interactor fetches malls, answers selection questions, switches
 * malls as a Completable and logs, while routing only dismisses. Module's companion falls back to
 * a new MallSelectorInteractor or MallSelectorRouting when BaseModule holds none.
 */
package it.quanolio.shopping.ui.mall.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.mall.MallSelectorViewEvents
import it.quanolio.shopping.ui.mall.adapter.MallSelectorItem
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent

interface MallSelectorContract {

    interface View : ViperView {
        val lifecycleEvents: Observable<ViewLifecycleEvent>
        val viewEvents: Observable<MallSelectorViewEvents>
        fun showInfoModal(show: Boolean)
        fun showMallList(items: List<MallSelectorItem>)
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun showErrorDialog()
    }

    interface Interactor : ViperRxInteractor {
        /**
         * Typed as a Single property, so reading it yields a request that runs when subscribed.
         */
        val malls: Single<List<Organization>>
        fun hasSelectedMall(): Boolean
        fun isMallSelected(mallId: Int): Boolean
        fun selectMall(mallId: Int): Completable
        fun logMallSelected()
        fun logStartView()
        fun logStopView()
    }

    /**
     * Typed on a nullable Activity, unlike the other routings here.
     */
    interface Routing : ViperRxRouting<Activity?> {
        fun dismiss()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = interactor ?: MallSelectorInteractor()
            override fun routing(): Routing = routing ?: MallSelectorRouting()
        }
    }
}
