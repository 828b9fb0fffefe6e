/*
 * Holds the image and container of a film list tile. showLoading makes the container visible,
 * undoing an earlier INVISIBLE, and fills the image with the light colour as a placeholder.
 */
package it.quanolio.shopping.ui.rows.types.films

import android.view.View
import androidx.core.view.isVisible
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

class FilmsRowViewHolder : KotlinEpoxyHolder() {

    val image by bind<ErrorHandlingImageView>(R.id.image)
    val container by bind<View>(R.id.container)

    fun showLoading() {
        container.isVisible = true
        @Suppress("ResourceType")
        image.setImageResource(R.color.light)
    }

}
