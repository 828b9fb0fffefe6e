/*
 * Runs the beacon check-in from the "get points" sheet. Each test allows check-in, taps the card
 * and waits for StandInProximityManager.latest() to report scanning. The first test reports a
 * beacon in a region and checks the status texts and the guest's new action. The second drives a
 * virtual clock past the scan's time limit and checks the not-found message.
 */
package it.quanolio.shopping.loyalty

import com.kontakt.sdk.android.ble.manager.StandInProximityManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.repository.IGuestRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID
import java.util.concurrent.TimeUnit

/** Beacon check-in from the get-points sheet; a beacon of a region checks the guest in there (kontakt stand-in). */
@RunWith(RobolectricTestRunner::class)
class BeaconCheckInTest {

    /**
     * Resetting the plugins removes the virtual-clock handler, so later tests run on real
     * schedulers.
     */
    @After
    fun realTime() = RxJavaPlugins.reset()

    @Test
    fun beaconOfTheFoodCourtChecksInAndEarnsThePoints() {
        val sheet = ActionsSheet()
        sheet.allowCheckIn()
        sheet.tap("Check in at the mall")
        val scanner = AppRun.waitFor { StandInProximityManager.latest()?.takeIf { it.isScanning } }
        val mall = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e")
        // A single beacon is reported, together with the region named "mall" that has the same
        // UUID.
        scanner.reportUpdated(listOf(StandInProximityManager.beacon(mall, 200, 1)), StandInProximityManager.region("mall", mall))
        AppRun.waitFor { sheet.statusText(R.id.status_title).takeIf { it == AppRun.app.getString(R.string.signed_up_title) } }
        assertEquals("You earned 10 points.", sheet.statusText(R.id.status_description))
        // The stand-in holds a region check-in (type 4) at the food court (region 2) with its points.
        val checkIn = AppRun.get<IGuestRepository>().refreshGuest().blockingGet().actions!!.single { it.actionType == 4 }
        assertEquals(2 to 10, checkIn.subjectId to checkIn.value)
    }

    @Test
    fun noBeaconAroundTimesOutWithItsMessage() {
        val clock = TestScheduler()
        // The handler is installed before the sheet exists, so any timers it starts on the
        // computation scheduler run on this clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val sheet = ActionsSheet()
        sheet.allowCheckIn()
        sheet.tap("Check in at the mall")
        AppRun.waitFor { StandInProximityManager.latest()?.takeIf { it.isScanning } }
        // Virtual time moves forward 20 seconds at once, and no beacon is reported in that time.
        clock.advanceTimeBy(20, TimeUnit.SECONDS)
        val message = AppRun.waitFor { sheet.statusText(R.id.status_description).takeIf { it.isNotEmpty() } }
        assertEquals(AppRun.app.getString(R.string.toast_beacon_not_found), message)
    }
}
