/*
 * Wraps a classic Android view for Compose: the view is built once, then loadImage receives the
 * current url and imageRatio.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

// Hosts an ErrorHandlingImageView and loads the given image into it
@Composable
fun ErrorHandlingImageComposable(modifier: Modifier = Modifier, url: String, imageRatio: Float) {
    // The factory runs only when the view is first created; update reruns on recomposition with
    // new arguments, so loadImage can hit the same view repeatedly.
    AndroidView(factory = { context -> ErrorHandlingImageView(context) }, modifier = modifier,
            update = { imageView ->
                imageView.loadImage(url, imageRatio)
            })
}
