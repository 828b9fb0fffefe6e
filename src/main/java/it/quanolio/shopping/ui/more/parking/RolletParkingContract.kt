/*
 * Declares the contract between the parking screen's layers. The View exposes lifecycle and button
 * events as Observables and accepts show and close commands. The Interactor covers consent
 * storage, token requests, URL building and analytics, while Routing handles reloading a page by
 * URL and closing the activity. Module supplies the Interactor and Routing instances.
 */
package it.quanolio.shopping.ui.more.parking

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.api.parking.model.ParkingToken
import it.quanolio.shopping.ui.base.BaseModule

import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface RolletParkingContract {

    @StabilityInferred(parameters = 0)
    class Module {
        companion object : BaseModule<RolletParkingContract.Interactor, RolletParkingContract.Routing>() {
            /**
             * Uses the instance from BaseModule when getInteractor returns one, and otherwise
             * builds a new RolletParkingInteractor. routing() applies the same fallback with
             * RolletParkingRouting.
             */
            override fun interactor() = getInteractor() ?: RolletParkingInteractor()
            override fun routing() = getRouting() ?: RolletParkingRouting()
        }
    }

    interface View : ViperView {
        override fun getContext(): Context

        override fun getArgs(): Bundle

        /**
         * Each stream emits one value per event, and the value itself carries no information.
         */
        val onCreate: Observable<Int>

        val onStart: Observable<Int>

        val onStop: Observable<Int>

        val consentAgreementClicked: Observable<Int>

        val consentRefusalClicked: Observable<Int>

        val errorDialogCloseButtonClicked: Observable<Int>

        val errorDialogRetryButtonClicked: Observable<Int>

        fun showLoading()

        fun hideLoading()

        fun showConsentDialog()

        fun closeConsentDialog()

        fun showErrorDialog(message: String)

        fun closeErrorDialog()
    }

    interface Routing : ViperRxRouting<Activity> {
        fun reloadWebViewFragment(url: String)

        fun closeActivity()

        override fun attach(view: ContextHolder)

        override fun detach(isChangingConfig: Boolean)

        override fun isContextAttached(): Boolean

        override fun getRelatedContext(): Context?
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()

        override fun detach(isChangingConfig: Boolean)

        fun shouldShowConsentDialog(): Boolean

        fun hasParkingConsent(): Boolean

        /**
         * Both calls deliver a ParkingToken asynchronously as a Single, and getWebViewUrl turns
         * that token into a page address.
         */
        fun sendConsent(): Single<ParkingToken>

        fun getParkingToken(): Single<ParkingToken>

        /**
         * Sets and removes the stored flag that hasParkingConsent and shouldShowConsentDialog
         * read.
         */
        fun saveParkingConsent()

        fun clearParkingConsent()

        fun getWebViewUrl(parkingToken: ParkingToken): String

        fun logViewStarted()

        fun logViewStopped()

        fun logConsentAccepted()

        fun logConsentDeclined()
    }
}
