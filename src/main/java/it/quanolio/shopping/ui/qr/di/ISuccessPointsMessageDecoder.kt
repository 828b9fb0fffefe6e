/*
 * Declares how a raw success message is turned into the text shown to the user.
 */
package it.quanolio.shopping.ui.qr.di

interface ISuccessPointsMessageDecoder {
    fun decodeSuccessMessage(
        rawMessage: String
    ): String
}
