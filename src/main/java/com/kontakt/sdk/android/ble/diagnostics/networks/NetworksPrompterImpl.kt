/*
 * Runs a networks diagnostic session over GATT and turns each well-formed notification into a
 * VisibleNetwork for the listener. start creates the characteristic writer and requests peer
 * authorization. On success the diagnostic characteristic is enabled, and once its descriptor
 * write succeeds a single zero byte is written. Each frame's payload then gives RSSI and
 * authorization mode in its first two bytes and a UTF-8 SSID up to length minus two. start must
 * run before the descriptor or notification callbacks, which use the writer it creates.
 */
package com.kontakt.sdk.android.ble.diagnostics.networks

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
import com.kontakt.sdk.android.ble.diagnostics.NotificationFrame
import com.kontakt.sdk.android.ble.diagnostics.util.RssiUtil
import com.kontakt.sdk.android.common.util.ConversionUtils

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
internal class NetworksPrompterImpl(private val listener: NetworksListener,
                                    private val gattController: GattController?,
                                    private val serviceStore: KontaktDeviceServiceStore?,
                                    private val peerAccessTokenAuthorizer: PeerAccessTokenAuthorizer) : NetworksPrompter {
  /**
   * Set only in start; reaching onDescriptorWriteSuccess first throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var diagnosticCharacteristicWriter: DiagnosticCharacteristicWriter

  override fun start() {
    diagnosticCharacteristicWriter = DiagnosticCharacteristicWriter(serviceStore, gattController, listener)
    authorize()
  }

  override fun close() {
    // Only the GATT controller is closed; with a null controller this does nothing.
    gattController?.close()
  }

  override fun onDescriptorWriteFailure(descriptor: BluetoothGattDescriptor) {
    listener.onError("Error enabling descriptor for diagnostic characteristic")
  }

  override fun onDescriptorWriteSuccess(descriptor: BluetoothGattDescriptor) {
    diagnosticCharacteristicWriter.write(ByteArray(1) { 0.toByte() })
  }

  override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {
    val notificationFrame = NotificationFrame.fromRawBytes(characteristic.value)

    val payload = notificationFrame.payload
    // Example: a frame length of 8 with an 8-byte payload gives ssidEnd 6, so the SSID is payload
    // bytes 2 to 5.
    val ssidEnd = notificationFrame.length - 2
    // Rejects frames too short to hold RSSI and mode, or whose declared length points past the
    // payload; an ssidEnd of exactly 2 still passes and yields an empty SSID.
    if (payload.size < 2 || ssidEnd < 2 || ssidEnd > payload.size) {
      Log.e(TAG, "Malformed network notification frame")
      return
    }

    val rssi = RssiUtil.getIntRssi(notificationFrame.payload[0])
    val visibleNetworkAuthorizationMode = VisibleNetworkAuthorizationMode
        .fromInt(ConversionUtils.asInt(notificationFrame.payload[1]))
    val ssidBytes = payload.copyOfRange(2, ssidEnd)
    val ssid = String(ssidBytes, Charsets.UTF_8)

    listener.onVisibleNetwork(VisibleNetwork(rssi, visibleNetworkAuthorizationMode, ssid))
  }

  private fun authorize() {
    // The listener is registered before authorize is called, so the result is never delivered to
    // an unset listener.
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
    private val TAG = NetworksPrompterImpl::class.java.simpleName

    @JvmStatic
    fun newInstance(listener: NetworksListener,
                    gattController: GattController?,
                    serviceStore: KontaktDeviceServiceStore?,
                    peerAccessTokenAuthorizer: PeerAccessTokenAuthorizer) =
        NetworksPrompterImpl(listener, gattController, serviceStore, peerAccessTokenAuthorizer)
  }
}
