/*
 * Holder for the single-post card layout, exposing the views PostRowSingleItem fills; unlike the
 * list holder it has an expiration view and no prices section or mock placeholders.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

class PostsSingleViewHolder : KotlinEpoxyHolder() {
  val container by bind<View>(R.id.container)
  val image by bind<ErrorHandlingImageView>(R.id.image)
  val title by bind<TextView>(R.id.title)
  val expires by bind<TextView>(R.id.expiration)
  val pricePrimary by bind<TextView>(R.id.pricePrimary)
  val priceSecondary by bind<TextView>(R.id.priceSecondary)
  val author by bind<TextView>(R.id.author)
  val label by bind<TextView>(R.id.label)
}
