/*
 * Lists the actions a QR screen reacts to, from a decoded barcode to retries, permission changes
 * and status visibility.
 */
package it.quanolio.shopping.ui.qr.scanner

import com.google.mlkit.vision.barcode.common.Barcode

sealed class QRViewEvents {
    data class QRCodeScanned(val code: Barcode) : QRViewEvents()
    object RetryScanningClicked : QRViewEvents()
    object FindCodesClicked : QRViewEvents()
    object PermissionUpdated : QRViewEvents()
    data class StatusVisibilityChanged(val isVisible: Boolean) : QRViewEvents()
}
