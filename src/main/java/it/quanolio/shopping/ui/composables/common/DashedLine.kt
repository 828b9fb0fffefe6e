/*
 * Draws a dashed horizontal line that fills the available width on a 1 dp high canvas, with dash
 * and gap lengths given in dp.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A full-width horizontal dashed line: dashes of dashWidthDp with gaps of dashSpacingDp.
 */
@Composable
fun DashedLine(dashSpacingDp: Dp, dashWidthDp: Dp, color: Color, modifier: Modifier = Modifier) {
    // The canvas is fixed at 1 dp high, so the stroke below, as wide as the canvas height, fills
    // it exactly and is centred on its middle.
    Canvas(modifier = modifier.fillMaxWidth().height(1.dp)) {
        // The interval array alternates on and off lengths in pixels. For example, at density 2, a
        // 4 dp dash and a 2 dp gap give 8 px drawn, then 4 px skipped, repeated along the width.
        drawLine(
            color = color,
            start = Offset(0f, size.height / 2),
            end = Offset(size.width, size.height / 2),
            strokeWidth = size.height,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashWidthDp.toPx(), dashSpacingDp.toPx()))
        )
    }
}
