package it.quanolio.shopping.ui.composables

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color

/**
 * When enabled, draws a translucent white layer over the content (an inactive look).
 */
fun Modifier.drawOverlay(isEnabled: Boolean): Modifier = drawWithContent {
    drawContent()
    if (isEnabled) drawRect(Color.White.copy(alpha = OVERLAY_ALPHA))
}

private const val OVERLAY_ALPHA = 0.6f
