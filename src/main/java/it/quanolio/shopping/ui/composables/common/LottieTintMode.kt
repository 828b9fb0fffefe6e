package it.quanolio.shopping.ui.composables.common

import androidx.compose.ui.graphics.Color

/**
 * How a TintedLottieAnimation is coloured.
 */
sealed class LottieTintMode {
    /** Each tint colours the layers whose names it lists. */
    data class Layers(val tints: List<LayersColorTint>) : LottieTintMode()

    data class LayersColorTint(val color: Color, val layerNames: List<String>)
}
