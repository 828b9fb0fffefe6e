/*
 * Bound service that runs the beacon scanner and passes its callbacks to registered listeners.
 * Binding builds and configures the proximity manager, then connects and starts scanning if
 * Bluetooth is enabled and fine location is granted. Clients use the returned binder to add and
 * remove listeners. A receiver registered in onCreate follows Bluetooth state, resuming scanning
 * when it turns on and disconnecting when it turns off. onDestroy unregisters that receiver and
 * disconnects the scanner.
 */
package it.quanolio.shopping.monitoring

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Binder
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration
import com.kontakt.sdk.android.ble.configuration.ScanMode
import com.kontakt.sdk.android.ble.configuration.ScanPeriod
import com.kontakt.sdk.android.ble.manager.ProximityManager
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener
import com.kontakt.sdk.android.ble.rssi.RssiCalculators
import com.kontakt.sdk.android.common.profile.IBeaconDevice
import com.kontakt.sdk.android.common.profile.IBeaconRegion
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.monitoring.beacon.BeaconMonitorListener
import java.util.concurrent.TimeUnit

class BluetoothMonitoringService : Service() {

    /**
     * Null until the first onBind, so Bluetooth-on broadcasts before then do nothing.
     */
    private var proximityManager: ProximityManager? = null

    /**
     * Plain list that binder calls add to and remove from, and that every notify method iterates.
     */
    private val beaconListeners: MutableList<BeaconMonitorListener> = mutableListOf()
    private val binder: RegionMonitorServiceBinder = RegionMonitorServiceBinder()

    @SuppressLint("MissingPermission")
    private val bluetoothReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                when (state) {
                    BluetoothAdapter.STATE_ON -> if (proximityManager != null) {
                        // If already connected but idle, scanning restarts directly. In any other
                        // case the connect-and-start path runs, which checks its own
                        // preconditions.
                        if (proximityManager?.isConnected!! && !proximityManager?.isScanning!!) {
                            proximityManager?.startScanning()
                        } else {
                            connectAndStartScannerIfPossible()
                        }
                    }
                    // Disconnects as Bluetooth goes down; the STATE_ON branch above reconnects it
                    // later.
                    BluetoothAdapter.STATE_TURNING_OFF -> proximityManager?.disconnect()
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun connectAndStartScannerIfPossible() {
        // Both conditions are required: the default adapter must be enabled and
        // ACCESS_FINE_LOCATION granted.
        val canStart =
            BluetoothAdapter.getDefaultAdapter().isEnabled && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        if (canStart && proximityManager != null) {
            // Scanning starts inside the connect callback, so it begins only once the connection
            // is up.
            proximityManager!!.connect { proximityManager?.startScanning() }
        }
    }

    private fun createProximityManager(): ProximityManager {
        val proximityManager = ProximityManagerFactory.create(this)
        proximityManager.configuration()
            .scanMode(ScanMode.LOW_LATENCY)
            .scanPeriod(ScanPeriod.RANGING)
            .activityCheckConfiguration(
                ActivityCheckConfiguration.create(
                    TimeUnit.SECONDS.toMillis(30),
                    TimeUnit.SECONDS.toMillis(4)
                )
            )
            .forceScanConfiguration(
                ForceScanConfiguration(
                    TimeUnit.SECONDS.toMillis(8),
                    TimeUnit.SECONDS.toMillis(2)
                )
            )
            .rssiCalculator(RssiCalculators.newLimitedMeanRssiCalculator(3))
            .monitoringEnabled(true)
            .monitoringSyncInterval(60)
        // Every callback converts devices to BeaconModel and ignores the region argument.
        proximityManager.setIBeaconListener(object : IBeaconListener {
            override fun onIBeaconsUpdated(iBeacons: List<IBeaconDevice>, region: IBeaconRegion) {
                notifyBeaconsUpdated(iBeacons.map(this@BluetoothMonitoringService::toBeaconModel))
            }

            override fun onIBeaconDiscovered(iBeacon: IBeaconDevice, region: IBeaconRegion) {
                notifyBeaconDiscovered(toBeaconModel(iBeacon))
            }

            override fun onIBeaconLost(iBeacon: IBeaconDevice, region: IBeaconRegion) {
                notifyBeaconLost(toBeaconModel(iBeacon))
            }
        })
        return proximityManager
    }

    private fun notifyBeaconDiscovered(model: BeaconModel) {
        for (listener in beaconListeners)
            // Each listener is wrapped separately, so one that throws does not stop the rest from
            // being notified.
            try {
                listener.onBeaconDiscovered(model)
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    private fun notifyBeaconLost(model: BeaconModel) {
        for (listener in beaconListeners)
            try {
                listener.onBeaconLost(model)
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    private fun notifyBeaconsUpdated(list: List<BeaconModel>?) {
        for (listener in beaconListeners)
            // Null or empty lists are never forwarded, so listeners only see non-empty lists.
            if (list != null && list.isNotEmpty())
                listener.onBeaconsUpdated(list)
    }

    override fun onBind(intent: Intent): IBinder {
        // The scanner is created on bind, not in onCreate; that is why the receiver and onDestroy
        // check it for null.
        proximityManager = createProximityManager()
        connectAndStartScannerIfPossible()
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Registered for the service's whole lifetime and paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(bluetoothReceiver)
        // Disconnects only a manager that exists and is connected.
        if (proximityManager != null && proximityManager!!.isConnected) proximityManager!!.disconnect()
    }

    private fun toBeaconModel(device: IBeaconDevice): BeaconModel {
        // Only proximity UUID, major and minor are carried over into the model.
        return BeaconModel(device.proximityUUID, device.major, device.minor)
    }

    /**
     * Inner class so binder calls act on this service's listener list; one instance is returned
     * from onBind.
     */
    inner class RegionMonitorServiceBinder : Binder() {

        fun registerBeaconListener(beaconMonitorListener: BeaconMonitorListener) {
            beaconListeners.add(beaconMonitorListener)
        }

        fun removeBeaconListener(beaconMonitorListener: BeaconMonitorListener) {
            beaconListeners.remove(beaconMonitorListener)
        }
    }
}
