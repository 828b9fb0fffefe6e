package it.quanolio.shopping.ui.composables.common

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

/**
 * What a QuanolioButton shows. A null background means the theme's primary (the mall's action
 * colour).
 */
sealed class QuanolioButtonState {
    data class Enabled(
        val text: String,
        val action: () -> Unit,
        val background: Color? = null,
        val textColor: Brush = SolidColor(Color.White),
        @DrawableRes val startIcon: Int? = null
    ) : QuanolioButtonState()
}
