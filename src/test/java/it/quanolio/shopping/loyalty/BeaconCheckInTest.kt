package it.quanolio.shopping.loyalty

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import com.kontakt.sdk.android.ble.manager.StandInProximityManager
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.monitoring.BluetoothMonitoringService
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager
import it.quanolio.shopping.monitoring.RegionCheckInResult
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.bluetooth.IBluetoothManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** J21: a beacon in a region checks the guest in there, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BeaconCheckInTest {

    private val mallBeacons = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e")

    @Before
    fun signedInWithLocation() {
        AppRun.freshInstall()
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        shadowOf(AppRun.app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        shadowOf(AppRun.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
    }

    @Test
    fun beaconOfTheEntranceChecksInAndEarnsThePoints() {
        val before = AppRun.get<IGuestRepository>().localGuest!!.balance
        // What the check-in button runs: Bluetooth on, then the scan.
        AppRun.get<IBluetoothManager>().enableBluetooth()
        // The system binding the monitoring service when the check-in manager asks for it.
        val intent = Intent(AppRun.app, BluetoothMonitoringService::class.java)
        val service = Robolectric.buildService(BluetoothMonitoringService::class.java, intent).create().get()
        shadowOf(AppRun.app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(AppRun.app, BluetoothMonitoringService::class.java), service.onBind(intent)
        )
        val checkInManager = AppRun.get<IBluetoothCheckInManager>()
        val checkIns = checkInManager.observeCheckIns().test()
        checkInManager.startScanning()
        val scanner = AppRun.waitFor { StandInProximityManager.latest()?.takeIf { it.isScanning } }

        scanner.reportUpdated(listOf(StandInProximityManager.beacon(mallBeacons, 100, 1)), StandInProximityManager.region("mall", mallBeacons))

        val result = AppRun.waitFor { checkIns.values().firstOrNull() } as RegionCheckInResult.Success
        checkInManager.stopScanning()
        assertEquals("Check in at the mall", result.result.title)
        assertEquals(before + 10, AppRun.get<IGuestRepository>().refreshGuest().blockingGet().balance)
    }
}
