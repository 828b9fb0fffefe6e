/*
 * Holds the container, image and title views of a single film tile, looked up by id through
 * KotlinEpoxyHolder's bind delegate.
 */
package it.quanolio.shopping.ui.rows.types.films

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

class FilmSingleViewHolder : KotlinEpoxyHolder() {

    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)

}
