/*
 * Defines the data-sharing settings screen as view, interactor, routing and module parts. The view
 * sends UI events on one stream and accepts states, and the presenter turns those events into
 * interactor calls. The interactor reads and updates the guest's third-party-data flag and
 * switches tracking on or off. The module supplies the interactor and routing instances.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface DataSharingContract {

    interface View : ViperView {

        /**
         * This is the only input the presenter listens to: setup, switch-change and stop-tracking
         * events all arrive here.
         */
        val uiEvents: Observable<UiEvent>

        override fun getArgs(): Bundle?

        override fun getContext(): Context

        fun setState(state: DataSharingState)
    }

    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor {
                // When getInteractor() yields null, a new DataSharingInteractor is built.
                return getInteractor() ?: DataSharingInteractor()
            }

            override fun routing(): Routing {
                return getRouting() ?: DataSharingRouting()
            }
        }
    }

    interface Interactor : ViperRxInteractor {

        override fun attach()

        override fun detach(retainInstance: Boolean)

        /**
         * Gives the switch's starting value, read from the locally stored guest.
         */
        val isSharingDataEnabled: Single<Boolean>

        fun enableTracking()

        fun disableTracking()

        fun startScreenTracking()

        fun stopScreenTracking()

        fun logClickEvent(enabled: Boolean)

        /**
         * Emits the guest as updated by the repository; the presenter uses its flag, not the
         * requested value, to choose whether tracking runs.
         */
        fun sendData(enabled: Boolean): Single<Guest>
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun attach(view: ContextHolder)

        override fun detach(retainInstance: Boolean)

        override fun getRelatedContext(): Context?

        override fun isContextAttached(): Boolean
    }
}
