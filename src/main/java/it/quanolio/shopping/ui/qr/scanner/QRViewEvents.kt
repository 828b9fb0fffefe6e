package it.quanolio.shopping.ui.qr.scanner

import w3.a_2

/**
 * Events raised on the QR scanner screen; the objects carry no data.
 */
sealed class QRViewEvents {
    data class QRCodeScanned(val code: a_2) : QRViewEvents()
    object RetryScanningClicked : QRViewEvents()
    object FindCodesClicked : QRViewEvents()
    object PermissionUpdated : QRViewEvents()
    data class StatusVisibilityChanged(val isVisible: Boolean) : QRViewEvents()
}
