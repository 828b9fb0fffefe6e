/*
 * Provides the app's Compose theme: QuanolioTheme wraps content in MaterialTheme with a light
 * palette whose primary and secondary colors come from mallColors, plus a bold 14sp button style.
 * Brand values are fetched lazily from AppStrategiesFactory.instance, with fixed fallbacks when
 * that throws an Exception.
 */
package it.quanolio.shopping.ui.composables.theme

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import it.quanolio.shopping.factory.AppStrategiesFactory

val appBarBackground: Drawable by lazy {
    try {
        AppStrategiesFactory.instance.defaultTopBarBackground
    } catch (e: Exception) {
        // The fallback has zero alpha, so the bar background is fully transparent.
        ColorDrawable(0x00FFFFFF)
    }
}

val mallColors by lazy {
    try {
        AppStrategiesFactory.instance.mallColors
    } catch (e: Exception) {
        // Only action and state are given, so actionBrush becomes a solid red brush.
        MallColors(Color.Red, Color.Yellow)
    }
}

val white = Color(0XFFFFFFFF)
val black = Color(0XFF2D2C35)
val light = Color(0xFFE6E9EE)
val medium = Color(0xFF7C86A3)
val InactiveBackgroundColor = Color(0x99F4F4F6)
val InactiveTextColor = Color(0x66767580)

/**
 * Reading mallColors here runs its lazy lookup as soon as this file's top-level properties
 * initialise, not on first theme use.
 */
private val ComposeColors = lightColors(
    primary = mallColors.action,
    secondary = mallColors.state,
    onPrimary = white,
    onBackground = black
)

val ComposeTypography = Typography(
    button = TextStyle(
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default,
        fontSize = 14.sp,
        letterSpacing = 0.sp
    )
)

@Composable
fun QuanolioTheme(content: @Composable () -> Unit) = with(ComposeColors) {
    MaterialTheme(
        colors = ComposeColors,
        typography = ComposeTypography,
        content = content
    )
}
