/*
 * Models a row heading. bind sets the title, shows the see-all view only when seeAll is true and
 * wires its click to clickAction, and unbind clears that listener for the recycled view.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

/**
 * The title above a carousel row, with "See all" when the row has a see-all list.
 */
@EpoxyModelClass(layout = R.layout.list_row_title_item)
abstract class ListRowTitleItem : EpoxyModelWithHolder<ListRowTitleViewHolder>() {

    @EpoxyAttribute
    var title: String = ""

    @EpoxyAttribute
    var seeAll: Boolean = false

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: ListRowTitleViewHolder) {
        holder.title.text = title
        // GONE, not INVISIBLE, so a row without see-all leaves no space for it.
        holder.seeAll.visibility = if (seeAll) View.VISIBLE else View.GONE
        // The listener is attached whether or not seeAll is true, and clickAction is read at click
        // time.
        holder.seeAll.setOnClickListener { clickAction.invoke() }
    }

    override fun unbind(holder: ListRowTitleViewHolder) {
        super.unbind(holder)
        holder.seeAll.setOnClickListener(null)
    }
}

class ListRowTitleViewHolder : KotlinEpoxyHolder() {
    val title by bind<TextView>(R.id.title)
    val seeAll by bind<TextView>(R.id.see_all)
}
