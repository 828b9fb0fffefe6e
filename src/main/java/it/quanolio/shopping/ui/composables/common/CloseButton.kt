/*
 * Draws a close (cross) icon inside an icon button, so the button gives it the usual touch target
 * and ripple, and runs action on each tap.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import it.quanolio.shopping.R

/**
 * A cross that runs action when tapped.
 */
@Composable
fun CloseButton(modifier: Modifier = Modifier, action: () -> Unit) {
    IconButton(onClick = action, modifier = modifier) {
        // The description comes from a string resource, so screen readers announce it in the
        // device's language.
        Icon(Icons.Default.Close, contentDescription = stringResource(R.string.close))
    }
}
