/*
 * Contract for adding and removing listeners of the device roll.
 */
package it.quanolio.shopping.sensor.rotation

interface IDeviceRollMonitor {
    fun registerListener(listener: DeviceRollListener)
    fun unregisterListener(listener: DeviceRollListener)
}
