/*
 * Wraps the device's default Bluetooth adapter behind IBluetoothManager, so callers can switch the
 * radio on or off and read its state without using the platform API directly.
 */
package it.quanolio.shopping.util.bluetooth

import android.bluetooth.BluetoothAdapter
import io.sentry.Sentry

class BluetoothManager : IBluetoothManager {

    /**
     * The adapter is looked up once, on first use. It is null on hardware without Bluetooth, and
     * then every member below does nothing or reports false.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        BluetoothAdapter.getDefaultAdapter()
    }

    override fun disableBluetooth() {
        try {
            bluetoothAdapter?.disable()
        } catch (ex: SecurityException) {
            // A missing permission is reported to Sentry instead of crashing the caller.
            Sentry.captureMessage("TRYING TO DISABLE BLUETOOTH WITHOUT THE PERMISSION")
        }
    }

    override fun enableBluetooth() {
        try {
            bluetoothAdapter?.enable()
        } catch (ex: SecurityException) {
            Sentry.captureMessage("TRYING TO ENABLE BLUETOOTH WITHOUT THE PERMISSION")
        }
    }

    override val isBluetoothEnabled: Boolean get() = bluetoothAdapter?.isEnabled ?: false
}
