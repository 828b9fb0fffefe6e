/*
 * Holder for the mid-section layout, exposing only the title that MidSectionItem fills.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder

class MidSectionViewHolder : KotlinEpoxyHolder() {
  val title by bind<TextView>(R.id.title)
}
