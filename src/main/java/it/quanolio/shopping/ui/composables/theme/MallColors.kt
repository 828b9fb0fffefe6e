/*
 * Holds the action and state brand colors, read by default from color resources through
 * QuanolioApplication.appContext, plus a brush that defaults to a solid fill of action.
 */
package it.quanolio.shopping.ui.composables.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R

data class MallColors(
    val action: Color = Color(QuanolioApplication.appContext.getColor(R.color.action)),
    val state: Color = Color(QuanolioApplication.appContext.getColor(R.color.state)),
    val actionBrush: Brush = SolidColor(action)
)
