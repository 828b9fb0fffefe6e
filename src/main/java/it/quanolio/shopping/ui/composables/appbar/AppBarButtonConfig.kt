package it.quanolio.shopping.ui.composables.appbar

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A button of the top app bar.
 */
sealed class AppBarButtonConfig {
    data class Shown(val iconVector: ImageVector, val action: () -> Unit) : AppBarButtonConfig()

    object Hidden : AppBarButtonConfig()
}
