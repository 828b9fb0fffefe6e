/*
 * Declares the actions modal's VIPER parts. The View exposes the sheet's UI events and takes
 * display, permission and dialog commands. The Interactor covers logging, location permission and
 * service checks, Bluetooth and check-in scanning. The Routing leaves the sheet for other screens,
 * and the Module companion supplies the interactor and routing instances.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.monitoring.RegionCheckInResult
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.home.check_in.actions.TriggerType
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose.Progress
import it.quanolio.shopping.util.Permission
import it.quanolio.shopping.util.events.AnalyticsEvent

interface ActionsModalContract {
    interface View : ViperView {
        /**
         * Nullable, so a subscriber has to handle a view that exposes no stream.
         */
        val uiEvents: Observable<ActionsModalEvents>?

        fun goToScanQR()
        fun showError(showScanQR: Boolean, message: String)
        fun requestPermissions(permissions: List<Permission>)
        fun requestEnablingLocationServices()
        fun hideActions()
        fun dismissDialog()
        fun showCheckInLoading()
        fun showCheckInLongLoading(loadingLabel: String?)
        fun showCheckInSuccess(successMessage: String)
        fun locationServicesEnabled()
    }

    interface Interactor : ViperRxInteractor {
        fun logCheckInClick()
        fun logPointsInfoClick()
        fun logStatusScanQRClicked(screen: AnalyticsEvent.ScreenEnum)
        /**
         * The trigger type is nullable, so a trigger without a known type can still be logged by
         * its title.
         */
        fun logClickedActionTrigger(
            actionTriggerType: TriggerType?,
            actionTriggerTitle: String,
            screen: AnalyticsEvent.ScreenEnum
        )
        fun logCheckInSuccess()
        fun logCheckInTimedOut()
        fun hasRequiredLocationPermissions(): Boolean
        fun getAllLocationPermissionsList(): List<Permission>
        fun isQREnabled(): Boolean
        fun isLocationServicesEnabled(): Boolean
        fun enableBluetooth()
        fun observeCheckIns(): Observable<RegionCheckInResult>
        fun startScanning()
        fun stopScanning()
    }

    /**
     * Typed on Activity, so implementations navigate from the attached activity.
     */
    interface Routing : ViperRxRouting<Activity> {
        fun goToCompleteProfile(dynamicField: DynamicField, screenEnum: AnalyticsEvent.ScreenEnum)
        /**
         * goal is nullable and is passed along with the title.
         */
        fun goToFollowShops(goal: Int?, title: String)
        fun goToPointsInfo()
        fun openQRProgressModal(progress: Progress, title: String, screenEnum: AnalyticsEvent.ScreenEnum)
        fun goToActionRewardSuccessScreen(title: String, message: String, rewardCardConfig: RowRewardCardConfig)
    }

    class Module {
        companion object : BaseModule<ActionsModalContract.Interactor, ActionsModalContract.Routing>() {
            /**
             * Prefers whatever getInteractor returns and builds a new ActionsModalInteractor only
             * when that is null; routing below follows the same rule.
             */
            override fun interactor(): ActionsModalContract.Interactor = ActionsModalContract.Module.getInteractor() ?: ActionsModalInteractor()

            override fun routing(): ActionsModalContract.Routing = ActionsModalContract.Module.getRouting() ?: ActionsModalRouting()
        }
    }
}
