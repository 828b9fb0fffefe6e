/*
 * Runs a diagnostics-report session over GATT, building a DiagnosticsReport from a cycle of
 * notification frames. start creates the characteristic writer and a fresh property iterator, then
 * requests peer authorization. Once authorized, the diagnostic characteristic is enabled, and
 * after its descriptor write succeeds the byte 1 is written to it. Each notification goes to the
 * iterator, and when every property is initialized a report is produced, the cycle reset and the
 * report passed to the listener. start must be called before any callback, because both lateinit
 * fields are set only there.
 */
package com.kontakt.sdk.android.ble.diagnostics.report

import android.annotation.TargetApi
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.os.Build
import android.util.Log

import com.kontakt.sdk.android.ble.connection.GattController
import com.kontakt.sdk.android.ble.connection.KontaktDeviceServiceStore
import com.kontakt.sdk.android.ble.connection.PeerAccessTokenAuthorizer
import com.kontakt.sdk.android.ble.connection.WriteListener
import com.kontakt.sdk.android.ble.diagnostics.DiagnosticCharacteristicWriter
import com.kontakt.sdk.android.ble.diagnostics.DiagnosticPropertyIterator
import com.kontakt.sdk.android.ble.diagnostics.NotificationFrame
import com.kontakt.sdk.android.common.util.ArrayUtils

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
internal class DiagnosticsImpl(private val listener: ReportListener,
                               private val gattController: GattController?,
                               private val serviceStore: KontaktDeviceServiceStore?,
                               private val peerAccessTokenAuthorizer: PeerAccessTokenAuthorizer) : Diagnostics {

  private lateinit var diagnosticPropertyIterator: DiagnosticPropertyIterator
  private lateinit var diagnosticCharacteristicWriter: DiagnosticCharacteristicWriter

  override fun start() {
    diagnosticCharacteristicWriter = DiagnosticCharacteristicWriter(serviceStore, gattController, listener)
    diagnosticPropertyIterator = DiagnosticPropertyIterator()
    authorize()
  }

  override fun close() {
    // Only the GATT controller is closed; the iterator keeps whatever partial cycle it holds.
    gattController?.close()
  }

  override fun onDescriptorWriteFailure(descriptor: BluetoothGattDescriptor) {
    listener.onError("Error enabling descriptor for diagnostic characteristic")
  }

  override fun onDescriptorWriteSuccess(descriptor: BluetoothGattDescriptor) {
    // Writes the single byte 1, unlike the networks prompter, which writes 0.
    diagnosticCharacteristicWriter.write(ByteArray(1) { 1.toByte() })
  }

  override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
    Log.d(TAG, "Got notification bytes: ${ArrayUtils.bytesToString(characteristic.value)}")

    val notificationFrame = NotificationFrame.fromRawBytes(characteristic.value)

    //Initialize only one property from each frame
    diagnosticPropertyIterator.initializePropertyFromNotificationFrame(notificationFrame)

    //If all the properties have been initialized produce a report
    if (diagnosticPropertyIterator.allPropertiesInitialized()) {
      // Produced before resetCycle so it holds the values of the cycle just completed; the reset
      // happens before the listener runs, so frames handled afterwards start a new cycle.
      val report = diagnosticPropertyIterator.produceReport()

      //Initialize the cycle once again
      diagnosticPropertyIterator.resetCycle()

      //Notify the developer
      listener.onDiagnosticsReport(report)
    }
  }

  private fun authorize() {
    // Set before authorize runs; failures are logged and forwarded to the listener, while success
    // enables the diagnostic characteristic.
    peerAccessTokenAuthorizer.setListener(object : PeerAccessTokenAuthorizer.Listener {
      override fun onAuthorized(response: WriteListener.WriteResponse) {
        diagnosticCharacteristicWriter.enableDiagnosticCharacteristic()
      }

      override fun onError(msg: String) {
        Log.e(TAG, "Error authorizing: $msg")
        listener.onError("Error authorizing: $msg")
      }
    })
    peerAccessTokenAuthorizer.authorize()
  }

  companion object {
    private val TAG = DiagnosticsImpl::class.java.simpleName

    @JvmStatic
    fun newInstance(listener: ReportListener,
                    gattController: GattController?,
                    serviceStore: KontaktDeviceServiceStore?,
                    peerAccessTokenAuthorizer: PeerAccessTokenAuthorizer) =
        DiagnosticsImpl(listener, gattController, serviceStore, peerAccessTokenAuthorizer)
  }
}
