/*
 * Draws a pill-shaped progress bar whose filled part is tiled with a bitmap and carries a
 * "current/max" label at its right end, then animates once from progress.initial to
 * progress.animateTo after a delay. Two remembered states, the width fraction and the label alpha,
 * drive two float animations, and a LaunchedEffect keyed on progress starts both. When the label
 * has faded out, the alpha listener swaps in the new text and fades it back in, while the custom
 * layout reads the animated fraction to size the fill.
 */
package it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose

import android.graphics.BitmapShader
import android.graphics.Shader
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.theme.light
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.util.widgets.withDelay

@Composable
fun HorizontalProgressIndicator(
    modifier: Modifier = Modifier,
    progress: Progress,
    animationDurationMs: Int = 750,
    animationDelayMs: Int = 450
) {
    val text = remember { mutableStateOf("${progress.initial}/${progress.max}") }
    // With initial 3 and max 10 the fill starts at 0.3 of the available width.
    val progressWidthFraction = remember { mutableStateOf(progress.initial.toFloat() / progress.max) }
    val animatedWidthFraction by animateFloatAsState(
        progressWidthFraction.value,
        tween(animationDurationMs)
    )
    val textAlpha = remember { mutableStateOf(1f) }
    val animatedAlpha by animateFloatAsState(
        textAlpha.value,
        tween(animationDurationMs / 2),
        finishedListener = { alpha ->
            // Once the label has faded out, swap in the new value and fade it back in
            if (alpha == 0f) {
                text.value = "${progress.animateTo}/${progress.max}"
                textAlpha.value = 1f
            }
        }
    )

    // Keyed on progress, so a new Progress value relaunches the effect; when animateTo equals
    // initial nothing moves and the label keeps its initial text.
    LaunchedEffect(progress) {
        if (progress.animateTo != progress.initial) {
            withDelay(animationDelayMs.toLong()) {
                // For example, animateTo 7 with max 10 targets a fraction of 0.7.
                progressWidthFraction.value = progress.animateTo.toFloat() / progress.max
                textAlpha.value = 0f
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .border(Dp.Hairline, light, CircleShape)
            .background(Color.White, CircleShape),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .padding(2.dp)
                .background(
                    shape = CircleShape,
                    brush = ShaderBrush(
                        BitmapShader(
                            ContextCompat.getDrawable(LocalContext.current, R.drawable.progress_paint)!!.toBitmap(),
                            Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT
                        )
                    )
                )
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)

                    // With maxWidth 400 px and a fraction of 0.3 the progress width is 120 px, so
                    // an 80 px label leaves the fill at 120 px.
                    val textWidth = placeable.width
                    val progressWidth =
                        (constraints.maxWidth * animatedWidthFraction).toInt()

                    // The bar follows the progress but is never narrower than its label
                    val layoutWidth = maxOf(textWidth, progressWidth)

                    layout(layoutWidth, placeable.height) {
                        // This offset right-aligns the label at the fill's end, and it is 0
                        // whenever the label is the wider of the two.
                        placeable.placeRelative(
                            x = layoutWidth - textWidth,
                            y = 0
                        )
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            // animateContentSize smooths the label's width change when the new text has more
            // digits, such as going from 9/10 to 10/10.
            Text(
                modifier = Modifier
                    .background(mallColors.state, CircleShape)
                    .shadow(1.dp, shape = CircleShape)
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .animateContentSize()
                    .align(Alignment.CenterEnd),

                text = text.value,
                color = Color.White.copy(alpha = animatedAlpha)
            )
        }
    }
}
