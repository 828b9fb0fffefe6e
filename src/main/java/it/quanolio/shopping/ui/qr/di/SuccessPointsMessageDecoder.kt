/*
 * Replaces a "[POINTS=n]" tag in a message with a pluralized points phrase, or returns the message
 * unchanged if parsing fails.
 */
package it.quanolio.shopping.ui.qr.di

import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

class SuccessPointsMessageDecoder: ISuccessPointsMessageDecoder {

    override fun decodeSuccessMessage(
        rawMessage: String
    ): String {
        return try {
            val pointsRegex = "\\[POINTS=\\d+]".toRegex()
            // For "Got [POINTS=12]!" this yields 12, while a missing tag or digits beyond the Int
            // range throw into the catch.
            val points = pointsRegex.find(rawMessage)!!.value.let {
                "\\d+".toRegex()
                    .find(it)
                    ?.value
                    ?.toInt()
            }!!
            // Every tag in the message gets the phrase built from the first tag's count.
            rawMessage.replace(
                regex = pointsRegex,
                replacement = Plural.points(PluralType.Counted(points))
            )
        } catch (e: Exception) {
            rawMessage
        }
    }
}
