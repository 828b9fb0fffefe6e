package it.quanolio.shopping.monitoring

import io.reactivex.Observable
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.monitoring.beacon.BeaconMonitorListener

/**
 * Registered with the monitoring service as its beacon listener while scanning.
 */
interface IBluetoothMonitoringManager : BeaconMonitorListener {
    fun startScan()
    fun stopScan()
    fun observeBeacons(): Observable<List<BeaconModel>>
}
