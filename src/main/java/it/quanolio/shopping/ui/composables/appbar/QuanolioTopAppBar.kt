package it.quanolio.shopping.ui.composables.appbar

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The screens' top bar: a title and an optional navigation button, on the given background (its
 * colour when it is a ColorDrawable, white otherwise).
 */
@Composable
fun QuanolioTopAppBar(
    title: String,
    backgroundColor: Drawable,
    onBackNavigationConfig: AppBarButtonConfig = AppBarButtonConfig.Hidden
) {
    TopAppBar(
        title = { Text(title) },
        backgroundColor = (backgroundColor as? ColorDrawable)?.let { Color(it.color) } ?: Color.White,
        navigationIcon = (onBackNavigationConfig as? AppBarButtonConfig.Shown)?.let { config ->
            {
                IconButton(onClick = config.action) {
                    Icon(config.iconVector, contentDescription = null)
                }
            }
        }
    )
}

/**
 * Sets this activity's Compose content: the top app bar above the screen's content.
 */
fun ComponentActivity.setContentWithTopAppBar(topAppBar: @Composable () -> Unit, content: @Composable () -> Unit) {
    setContent {
        Column {
            topAppBar()
            content()
        }
    }
}
