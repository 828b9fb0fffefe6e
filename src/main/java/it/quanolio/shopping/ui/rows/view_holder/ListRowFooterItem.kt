/*
 * Models one line of text: each bind writes description into the holder's TextView, which is
 * looked up by id on first use.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

/**
 * The text under a carousel row (the row's description).
 */
@EpoxyModelClass(layout = R.layout.list_row_footer_item)
abstract class ListRowFooterItem : EpoxyModelWithHolder<ListRowFooterViewHolder>() {

    @EpoxyAttribute
    var description: String = ""

    override fun bind(holder: ListRowFooterViewHolder) {
        // No listener is attached, so there is nothing to clear on unbind.
        holder.description.text = description
    }
}

class ListRowFooterViewHolder : KotlinEpoxyHolder() {
    val description by bind<TextView>(R.id.description)
}
