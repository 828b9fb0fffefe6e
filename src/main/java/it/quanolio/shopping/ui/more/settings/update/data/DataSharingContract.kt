package it.quanolio.shopping.ui.more.settings.update.data

import android.app.Activity
import android.content.Context
import android.os.Bundle

import interactorapi.AttachableInteractor

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

import routingapi.AttachableRouting

import viewapi.AttachableView
import viewapi.ContextProvider

/**
 * Wiring for the data-sharing settings screen: the view raises UiEvents, the presenter reacts, and
 * the interactor reads and updates the stored consent flag.
 */
interface DataSharingContract {

    interface View : ContextProvider {

        val uiEvents: Observable<UiEvent>

        val args: Bundle?

        override fun getContext(): Context

        fun setState(state: DataSharingState)
    }

    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor {
                // Falls back to a new DataSharingInteractor whenever getInteractor() yields null,
                // so each such call builds a separate instance.
                return getInteractor() ?: DataSharingInteractor()
            }

            override fun routing(): Routing {
                return getRouting() ?: DataSharingRouting()
            }
        }
    }

    interface Interactor : AttachableInteractor {

        override fun attach()

        override fun detach(retainInstance: Boolean)

        val isSharingDataEnabled: Single<Boolean>

        fun enableTracking()

        fun disableTracking()

        fun startScreenTracking()

        fun stopScreenTracking()

        fun logClickEvent(enabled: Boolean)

        /**
         * The emitted Guest, not the requested value, decides whether tracking is switched on.
         */
        fun sendData(enabled: Boolean): Single<Guest>
    }

    interface Routing : AttachableRouting<Activity> {

        override fun attach(view: AttachableView)

        override fun detach(retainInstance: Boolean)

        val relatedContext: Context?

        val isContextAttached: Boolean
    }
}
