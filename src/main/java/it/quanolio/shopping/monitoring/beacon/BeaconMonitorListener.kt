/*
 * Beacon sighting callbacks, which IBluetoothMonitoringManager implements to receive beacons while
 * scanning.
 */
package it.quanolio.shopping.monitoring.beacon

interface BeaconMonitorListener {
    fun onBeaconDiscovered(beacon: BeaconModel)
    fun onBeaconLost(beacon: BeaconModel)
    fun onBeaconsUpdated(beacons: List<BeaconModel>)
}
