/*
 * Loads a raw-resource Lottie composition and overrides the colour of named layers. It builds one
 * colour property for each pair of a tint and one of its layer names, and hands them all to
 * LottieAnimation.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty

/**
 * Plays a raw Lottie animation once, with the named layers coloured as tintMode says.
 */
@Composable
fun TintedLottieAnimation(modifier: Modifier = Modifier, @RawRes rawRes: Int, tintMode: LottieTintMode) {
    // The value is null until the composition has loaded. LottieAnimation takes the null and draws
    // nothing until the composition arrives.
    val composition = rememberLottieComposition(LottieCompositionSpec.RawRes(rawRes)).value
    // The lists are flattened into one property per layer. For example, a tint for two layers plus
    // a tint for one layer gives three properties. The key path [layer, "**"] reaches the layer
    // and everything nested under it.
    val properties = when (tintMode) {
        is LottieTintMode.Layers -> tintMode.tints.flatMap { tint ->
            tint.layerNames.map { layer ->
                rememberLottieDynamicProperty(
                    property = LottieProperty.COLOR,
                    value = tint.color.toArgb(),
                    keyPath = arrayOf(layer, "**")
                )
            }
        }
    }
    // The spread operator turns the list into the vararg the remembered properties holder expects.
    LottieAnimation(
        composition = composition,
        modifier = modifier,
        dynamicProperties = rememberLottieDynamicProperties(*properties.toTypedArray())
    )
}
