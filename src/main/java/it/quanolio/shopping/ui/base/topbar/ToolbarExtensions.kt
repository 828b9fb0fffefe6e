/*
 * Sets the toolbar's navigation button per BackButtonType and shows or hides the action bar; the
 * action bar calls do nothing when the activity has no support action bar.
 */
package it.quanolio.shopping.ui.base.topbar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Shows the toolbar's navigation button as the type asks, with its click action.
 */
fun AppCompatActivity.configToolbarBackButton(toolbar: Toolbar, backButtonType: BackButtonType) {
    when (backButtonType) {
        BackButtonType.NoBackButton -> {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            // Clearing both icon and listener leaves nothing over from a previous type.
            toolbar.navigationIcon = null
            toolbar.setNavigationOnClickListener(null)
        }
        is BackButtonType.DefaultBackButton -> {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // Keeps the up arrow the action bar supplies and replaces only the click action.
            toolbar.setNavigationOnClickListener { backButtonType.action() }
        }
        is BackButtonType.CustomBackButton -> {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // mutate() gives this drawable its own state, so the tint does not recolour other uses
            // of the same icon.
            toolbar.navigationIcon = AppCompatResources.getDrawable(this, backButtonType.backIcon)?.mutate()?.also {
                DrawableCompat.setTint(it, ContextCompat.getColor(this, backButtonType.backColor))
            }
            toolbar.setNavigationOnClickListener { backButtonType.backAction() }
        }
    }
}

fun AppCompatActivity.hideToolbar() {
    supportActionBar?.hide()
}

fun AppCompatActivity.showToolbar() {
    supportActionBar?.show()
}
