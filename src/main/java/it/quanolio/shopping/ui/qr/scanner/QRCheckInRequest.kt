/*
 * Carries the scanned code text for a check-in request.
 */
package it.quanolio.shopping.ui.qr.scanner

data class QRCheckInRequest(
    val code: String
)
