/*
 * Turns the device's Bluetooth on or off and reports whether it is on.
 */
package it.quanolio.shopping.util.bluetooth

interface IBluetoothManager {
    fun enableBluetooth()

    fun disableBluetooth()

    val isBluetoothEnabled: Boolean
}
