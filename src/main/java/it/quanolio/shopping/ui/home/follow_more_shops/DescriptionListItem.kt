/*
 * Shows one line of text in an Epoxy list, copying the description attribute into the layout's
 * text view on each bind.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder

/**
 * A line of explanatory text at the top of a list.
 */
@EpoxyModelClass(layout = R.layout.description_list_item)
abstract class DescriptionListItem : EpoxyModelWithHolder<DescriptionListItem.Holder>() {

    /**
     * Empty by default, so a model built without a description binds blank text.
     */
    @EpoxyAttribute
    var description: String = ""

    override fun bind(holder: Holder) {
        holder.description.text = description
    }

    /**
     * Finds the TextView with id description_text in description_list_item.
     */
    class Holder : KotlinEpoxyHolder() {
        val description by bind<TextView>(R.id.description_text)
    }
}
