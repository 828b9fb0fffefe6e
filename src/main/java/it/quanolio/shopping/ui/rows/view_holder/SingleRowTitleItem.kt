/*
 * Abstract base that Epoxy's generated SingleRowTitleItem_ completes; bind copies title into the
 * holder's TextView.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

/**
 * The title above a single-item row.
 */
@EpoxyModelClass(layout = R.layout.single_row_title_item)
abstract class SingleRowTitleItem : EpoxyModelWithHolder<SingleRowTitleViewHolder>() {

    /**
     * Non-null, starting empty.
     */
    @EpoxyAttribute
    var title: String = ""

    override fun bind(holder: SingleRowTitleViewHolder) {
        holder.title.text = title
    }
}

class SingleRowTitleViewHolder : KotlinEpoxyHolder() {
    /**
     * Found by R.id.title through the holder base's bind delegate.
     */
    val title by bind<TextView>(R.id.title)
}
