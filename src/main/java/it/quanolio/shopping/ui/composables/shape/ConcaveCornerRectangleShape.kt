/*
 * Defines a Compose shape whose corners are cut inward by quarter circles, each centred on the
 * corner itself, so the arcs curve into the rectangle. createOutline converts the four Dp radii to
 * pixels with the given density and hands them to drawConcaveCornerRectangle, which traces the
 * outline clockwise starting from the top-left corner. layoutDirection is not consulted, so start
 * corners stay on the left.
 */
package it.quanolio.shopping.ui.composables.shape

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class ConcaveCornerRectangleShape(
    private val topStart: Dp = 0.dp,
    private val topEnd: Dp = 0.dp,
    private val bottomEnd: Dp = 0.dp,
    private val bottomStart: Dp = 0.dp
) : Shape {

    private fun drawConcaveCornerRectangle(
        size: Size,
        topStart: Float = 0F,
        topEnd: Float = 0F,
        bottomEnd: Float = 0F,
        bottomStart: Float = 0F
    ) = Path().apply {
        reset()
        // On the freshly reset path this arc begins at (0, topStart) and sweeps to (topStart, 0).
        // A zero radius collapses it to the corner point, leaving a square corner.
        arcTo(
            rect = Rect(-topStart, -topStart, topStart, topStart),
            startAngleDegrees = 90.0f,
            sweepAngleDegrees = -90.0f,
            forceMoveTo = false
        )
        lineTo(x = size.width - topEnd, y = 0.0f)
        // With width 100 and topEnd 10, this arc runs from (90, 0) to (100, 10) around the centre
        // (100, 0).
        arcTo(
            rect = Rect(size.width - topEnd, -topEnd, size.width + topEnd, topEnd),
            startAngleDegrees = 180.0f,
            sweepAngleDegrees = -90.0f,
            forceMoveTo = false
        )
        lineTo(x = size.width, y = size.height - bottomEnd)
        arcTo(
            rect = Rect(
                size.width - bottomEnd,
                size.height - bottomEnd,
                size.width + bottomEnd,
                size.height + bottomEnd
            ),
            startAngleDegrees = 270.0f,
            sweepAngleDegrees = -90.0f,
            false
        )
        lineTo(x = bottomStart, y = size.height)
        arcTo(
            rect = Rect(
                -bottomStart,
                size.height - bottomStart,
                bottomStart,
                size.height + bottomStart
            ),
            startAngleDegrees = 0.0f,
            sweepAngleDegrees = -90.0f,
            forceMoveTo = false
        )
        lineTo(x = 0.0f, y = bottomStart)
        // close() joins the left edge back to the first arc's start point.
        close()
    }

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline = Outline.Generic(
        with(density) {
            drawConcaveCornerRectangle(
                size = size,
                topStart = topStart.toPx(),
                topEnd = topEnd.toPx(),
                bottomEnd = bottomEnd.toPx(),
                bottomStart = bottomStart.toPx()
            )
        }
    )
}
