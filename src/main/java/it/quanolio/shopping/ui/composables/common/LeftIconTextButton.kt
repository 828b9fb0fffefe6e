/*
 * Lays out a Material text button's content as a small icon, a fixed gap and then the label, and
 * passes taps straight to onClick.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * A text button with an icon before its text.
 */
@Composable
fun LeftIconTextButton(onClick: () -> Unit, text: String, @DrawableRes iconRes: Int, modifier: Modifier = Modifier) {
    TextButton(onClick = onClick, modifier = modifier) {
        // The icon has no content description because the text beside it already labels the
        // button. It is fixed at 16 dp whatever the drawable's own size.
        Icon(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(16.dp))
        // This 6 dp gap is the only space between the icon and the label.
        Spacer(Modifier.width(6.dp))
        Text(text)
    }
}
