/*
 * Callback interface, extending DiagnosticsListener, that receives visible networks decoded from
 * diagnostic notifications.
 */
package com.kontakt.sdk.android.ble.diagnostics.networks

import com.kontakt.sdk.android.ble.diagnostics.DiagnosticsListener

interface NetworksListener : DiagnosticsListener {
  fun onVisibleNetwork(visibleNetwork: VisibleNetwork)
}
