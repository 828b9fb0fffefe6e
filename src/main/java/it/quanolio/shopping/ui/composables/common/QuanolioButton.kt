/*
 * Renders a QuanolioButtonState as a 48 dp high Material button with fully rounded ends. It uses
 * the state's background, or the theme's primary colour when that is null, and shows an optional
 * leading icon before the styled text.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/**
 * The app's rounded action button.
 */
@Composable
fun QuanolioButton(quanolioButtonState: QuanolioButtonState, modifier: Modifier = Modifier) {
    // Enabled is the only case handled here, so each state gets a clickable button.
    when (quanolioButtonState) {
        is QuanolioButtonState.Enabled -> Button(
            onClick = quanolioButtonState.action,
            modifier = modifier.height(48.dp),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = quanolioButtonState.background ?: MaterialTheme.colors.primary
            )
        ) {
            // The row centres the icon and the text vertically inside the 48 dp button. With 24 dp
            // corners on a 48 dp height, each end is a half circle.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With no startIcon, both the icon and its 8 dp spacer are left out, so the text
                // sits alone.
                quanolioButtonState.startIcon?.let {
                    Icon(painterResource(it), contentDescription = null, modifier = Modifier.size(20.dp))
                    Spacer(Modifier.width(8.dp))
                }
                // The brush from the state is merged into the theme's button text style. Only the
                // colour is overridden, and the default is a white SolidColor.
                Text(
                    text = quanolioButtonState.text,
                    modifier = Modifier.padding(horizontal = 8.dp),
                    style = MaterialTheme.typography.button.merge(TextStyle(brush = quanolioButtonState.textColor))
                )
            }
        }
    }
}
