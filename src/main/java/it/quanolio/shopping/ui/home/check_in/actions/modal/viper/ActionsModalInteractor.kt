/*
 * Gives the actions modal's presenter one place for analytics logging, location permission and
 * service checks, Bluetooth enabling, the organization's QR capability and check-in scanning.
 * Almost every method delegates straight to a Koin-injected collaborator. Two logging calls go
 * through the static Events helper instead of the injected logger, and the permission list comes
 * from the app-wide strategies factory. Scanning start and stop, and the check-in stream, all go
 * to the same check-in manager.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Observable
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager
import it.quanolio.shopping.monitoring.RegionCheckInResult
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.ui.home.check_in.ILocationPermissionsChecker
import it.quanolio.shopping.ui.home.check_in.actions.TriggerType
import it.quanolio.shopping.util.Permission
import it.quanolio.shopping.util.bluetooth.IBluetoothManager
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActionsModalInteractor : BaseRxInteractor(), ActionsModalContract.Interactor, KoinComponent {

    // Dependencies are resolved lazily from the root Koin scope
    private val eventsFacade : IEventsLogger by inject()
    private val locationPermissionsChecker: ILocationPermissionsChecker by inject()
    private val checkInManager: IBluetoothCheckInManager by inject()
    private val bluetoothManager: IBluetoothManager by inject()
    private val organizationRepository: IOrganizationRepository by inject()

    override fun logCheckInClick() {
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_CHECKIN_BUTTON)
    }

    override fun logPointsInfoClick() {
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_POINT_CARD_INFO)
    }

    override fun logStatusScanQRClicked(screen: AnalyticsEvent.ScreenEnum) {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SCAN_CODE, screen)
    }

    /**
     * actionTriggerType is nullable, and Kotlin's toString on a null receiver yields the text
     * "null", so a missing trigger type is logged as that string rather than throwing.
     */
    override fun logClickedActionTrigger(
        actionTriggerType: TriggerType?,
        actionTriggerTitle: String,
        screen: AnalyticsEvent.ScreenEnum
    ) =
        Events.clickedActionTrigger(actionTriggerType.toString(), actionTriggerTitle, screen)

    override fun logCheckInSuccess() {
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CHECKIN_BUTTON_SUCCEEDED)
    }

    override fun logCheckInTimedOut() {
        eventsFacade.logClickEvent(AnalyticsEvent.TypeEnum.CHECKIN_BUTTON_TIMED_OUT)
    }

    override fun hasRequiredLocationPermissions(): Boolean {
        return locationPermissionsChecker.hasRequiredLocationPermissions()
    }

    override fun getAllLocationPermissionsList(): List<Permission> {
        // The list is read from the AppStrategiesFactory singleton on each call, not from the
        // injected permissions checker.
        return AppStrategiesFactory.getInstance().permissionsStrategy.locationPermissions
    }

    override fun isQREnabled(): Boolean {
        // A missing organization counts as QR being disabled.
        return org?.hasQrCodes ?: false
    }

    /**
     * The getter re-reads the repository on every access, so each call sees the current
     * organization and nothing is cached here.
     */
    private val org: Organization? get() = organizationRepository.organization

    override fun isLocationServicesEnabled(): Boolean {
        return locationPermissionsChecker.isLocationServiceEnabled
    }

    override fun enableBluetooth() {
        // The enable request is made only when Bluetooth is off, so calling this repeatedly while
        // it is on does nothing.
        if (!bluetoothManager.isBluetoothEnabled) {
            bluetoothManager.enableBluetooth()
        }
    }

    override fun observeCheckIns(): Observable<RegionCheckInResult> {
        return checkInManager.observeCheckIns()
    }

    override fun startScanning() {
        checkInManager.startScanning()
    }

    override fun stopScanning() {
        checkInManager.stopScanning()
    }
}
