package it.quanolio.shopping.ui.more.parking

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import io.reactivex.p_2
import io.reactivex.y_2

import it.quanolio.shopping.api.parking.model.ParkingToken
import it.quanolio.shopping.ui.base.BaseModule

import mvpview.ContextHolder
import mvpview.ContextProvider

import mvpinteractor.MvpInteractor
import mvprouting.MvpRouting

interface RolletParkingContract {

    @StabilityInferred(parameters = 0)
    class Module {
        companion object : BaseModule<RolletParkingContract.Interactor, RolletParkingContract.Routing>() {
            override fun interactor() = getInteractor() ?: RolletParkingInteractor()
            override fun routing() = getRouting() ?: RolletParkingRouting()
        }
    }

    interface View : ContextProvider {
        override val context: Context

        val args: Bundle

        val onCreate: p_2<Int>

        val onStart: p_2<Int>

        val onStop: p_2<Int>

        val consentAgreementClicked: p_2<Int>

        val consentRefusalClicked: p_2<Int>

        val errorDialogCloseButtonClicked: p_2<Int>

        val errorDialogRetryButtonClicked: p_2<Int>

        fun showLoading()

        fun hideLoading()

        fun showConsentDialog()

        fun closeConsentDialog()

        fun showErrorDialog(message: String)

        fun closeErrorDialog()
    }

    interface Routing : MvpRouting<Activity> {
        fun reloadWebViewFragment(url: String)

        fun closeActivity()

        override fun attach(view: ContextHolder)

        override fun detach(isChangingConfig: Boolean)

        fun isContextAttached(): Boolean

        fun getRelatedContext(): Context?
    }

    interface Interactor : MvpInteractor {
        override fun attach()

        override fun detach(isChangingConfig: Boolean)

        fun shouldShowConsentDialog(): Boolean

        fun hasParkingConsent(): Boolean

        fun sendConsent(): y_2<ParkingToken>

        fun getParkingToken(): y_2<ParkingToken>

        fun saveParkingConsent()

        fun clearParkingConsent()

        fun getWebViewUrl(parkingToken: ParkingToken): String

        fun logViewStarted()

        fun logViewStopped()

        fun logConsentAccepted()

        fun logConsentDeclined()
    }
}
