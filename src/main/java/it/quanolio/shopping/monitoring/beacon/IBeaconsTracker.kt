/*
 * Notified of beacon discovery, beacon loss and scan stop; BeaconsTracker logs beacon views from
 * these calls.
 */
package it.quanolio.shopping.monitoring.beacon

interface IBeaconsTracker {
    fun notifyBeaconDiscovered(beacon: BeaconModel)
    fun notifyBeaconLost(beacon: BeaconModel)
    fun notifyScanningStopped()
}
