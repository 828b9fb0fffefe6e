/*
 * Defines the demographics screen's layers. The View takes commands from the presenter and sends
 * user actions back as UiEvents. The Interactor loads the fields as a Single list, submits answers
 * keyed by string, records log events and refreshes the guest. The Routing handles logout and
 * moving to the next activity. Module supplies the Interactor and Routing, returning the instance
 * held in BaseModule when one is set and a new default otherwise.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

internal interface DemographicsContract {
    interface View : ViperView {

        override fun getContext(): Context

        fun setupToolbar(showBackButton: Boolean)

        fun setupDemographicsPages(demographics: List<DynamicField>)

        fun showBottomSheetDialog()

        fun hideNavigation()

        fun showSkipButton()

        fun hideSkipButton()

        fun showError(message: String, closeText: String)

        fun showLoading()

        fun hideLoading()

        /**
         * The activity returns -1 here while no adapter is attached to its pager.
         */
        val adapterItemCount: Int

        /**
         * The one stream the presenter observes for user actions from the screen and its dialogs.
         */
        val uiEvents: Observable<UiEvent>

        fun validate(): Boolean

        fun hasRequiredFields(): Boolean

        fun isRequiredFieldAtPosition(position: Int): Boolean

        fun scrollToNextPage()

        override fun getArgs(): Bundle

        fun scrollToKey(key: String)

        fun displayCloseDialog()

        fun displayLogoutDialog()
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()

        override fun detach(isFinishing: Boolean)

        fun getDynamicDemographics(): Single<List<DynamicField>>

        /**
         * Answers map a field key to its string value; the Single<Unit> only signals success or
         * failure.
         */
        fun sendDynamicDemographics(answers: Map<String, String>): Single<Unit>

        fun logDemographicsClosedEvent()

        fun logDemographicsDoItLaterEvent()

        fun logDemographicsSkipQuestionEvent(questionId: String)

        fun logGuestUpdated()

        fun refreshGuest(): Single<Unit>
    }

    interface Routing : ViperRxRouting<Activity> {

        override fun attach(host: ContextHolder)

        override fun detach(isFinishing: Boolean)

        fun logOut()

        fun proceedToActivity()

        override fun getRelatedContext(): Context?

        override fun isContextAttached(): Boolean
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Falls back to a new instance only when the BaseModule field is null. The new
             * instance is not stored here, so each call without a preset one creates a fresh
             * object.
             */
            override fun interactor(): Interactor = interactor ?: DemographicsInteractor()
            override fun routing(): Routing = routing ?: DemographicsRouting()
        }
    }
}
