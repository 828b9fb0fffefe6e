/*
 * Links the app to the bound beacon-scanning service. startScan binds the service only when
 * location tracking is allowed and it isn't already bound. On connection, the manager registers
 * itself as the service's beacon listener, so the service's callbacks arrive here. Discoveries and
 * losses go to the beacons tracker, while whole beacon lists are re-emitted to observeBeacons
 * subscribers. stopScan unbinds and always notifies the tracker.
 */
package it.quanolio.shopping.monitoring

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import io.reactivex.Observable
import it.quanolio.shopping.monitoring.BluetoothMonitoringService.RegionMonitorServiceBinder
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.monitoring.beacon.IBeaconsTracker
import it.quanolio.shopping.ui.home.check_in.ILocationPermissionsChecker
import io.reactivex.subjects.PublishSubject

class BluetoothMonitoringManager(
    private val context: Context,
    private val beaconsTracker: IBeaconsTracker,
    private val locationPermissionsChecker: ILocationPermissionsChecker
) : IBluetoothMonitoringManager {

    /**
     * Holds the result of bindService, so it is true once the bind request is accepted, even
     * before onServiceConnected runs; it guards against binding twice.
     */
    private var isServiceBound = false
    private var bluetoothMonitoringServiceBinder: RegionMonitorServiceBinder? = null

    private val beaconsUpdatedEvents: PublishSubject<List<BeaconModel>> = PublishSubject.create()

    private val monitorServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder: RegionMonitorServiceBinder =
                service as RegionMonitorServiceBinder
            // The manager itself is passed as the listener, so the service's beacon callbacks
            // reach the onBeacon methods below.
            binder.registerBeaconListener(this@BluetoothMonitoringManager)
            bluetoothMonitoringServiceBinder = binder
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Android calls this only when the connection is lost unexpectedly, not on
            // unbindService; the binder reference is kept.
            bluetoothMonitoringServiceBinder?.removeBeaconListener(this@BluetoothMonitoringManager)
        }
    }

    private fun startScanningService() {
        val monitorIntent = Intent(context, BluetoothMonitoringService::class.java)
        // BIND_AUTO_CREATE creates the service if needed and keeps it alive while this binding
        // exists.
        isServiceBound =
            context.bindService(monitorIntent, monitorServiceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun startScan() {
        if (locationPermissionsChecker.canStartLocationTracking() && !isServiceBound) {
            startScanningService()
        }
    }

    override fun stopScan() {
        if (isServiceBound) {
            context.unbindService(monitorServiceConnection)
            isServiceBound = false
        }
        // Runs even when nothing was bound, so the tracker hears about the stop on every call.
        beaconsTracker.notifyScanningStopped()
    }

    override fun observeBeacons(): Observable<List<BeaconModel>> {
        return beaconsUpdatedEvents
    }

    override fun onBeaconDiscovered(beacon: BeaconModel) {
        beaconsTracker.notifyBeaconDiscovered(beacon)
    }

    override fun onBeaconLost(beacon: BeaconModel) {
        beaconsTracker.notifyBeaconLost(beacon)
    }

    override fun onBeaconsUpdated(beacons: List<BeaconModel>) {
        // Subject with no replay: lists that arrive before anyone subscribes are dropped.
        beaconsUpdatedEvents.onNext(beacons)
    }
}
