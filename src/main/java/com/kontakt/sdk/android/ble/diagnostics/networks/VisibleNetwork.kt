/*
 * Immutable value holding one network's signal strength, authorization mode and SSID.
 */
package com.kontakt.sdk.android.ble.diagnostics.networks

data class VisibleNetwork(val rssi: Int,
                          val authorizationMode: VisibleNetworkAuthorizationMode,
                          val ssid: String)
