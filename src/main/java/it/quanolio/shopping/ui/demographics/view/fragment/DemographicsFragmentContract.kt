/*
 * Declares the view, interactor and routing of a demographics page for the Moviper framework, plus
 * a module that supplies the interactor and routing. The fragment implements View and pushes its
 * events through uiEvents, while Interactor carries the screen-view logging calls.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import io.reactivex.Observable

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface DemographicsFragmentContract {

    interface View : ViperView {

        /**
         * Declared as Observable, so an implementation may back it with a subject, as the fragment
         * does with a PublishSubject.
         */
        val uiEvents: Observable<UiEvent>

        @NonNull
        override fun getContext(): Context

        override fun getArgs(): Bundle?

        fun setData(field: DynamicField?)
    }


    interface Interactor : ViperRxInteractor {
        override fun attach()

        override fun detach(destroy: Boolean)

        fun logScreenViewStartEvent(field: String)

        fun logScreenViewStopEvent(field: String)

    }


    interface Routing : ViperRxRouting<Activity> {
        override fun attach(viewContext: ContextHolder)

        @Nullable
        override fun getRelatedContext(): Context?

        override fun isContextAttached(): Boolean

        override fun detach(destroy: Boolean)
    }

    class Module {
        /**
         * Each getter returns what getInteractor or getRouting supplies and builds a new default
         * instance only when that is null.
         */
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor =
                getInteractor() ?: DemographicsFragmentInteractor()

            override fun routing(): Routing = getRouting() ?: DemographicsFragmentRouting()
        }
    }

}
