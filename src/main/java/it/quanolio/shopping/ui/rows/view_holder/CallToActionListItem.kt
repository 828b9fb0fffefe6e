/*
 * Models a clickable card: bind puts a listener on the holder's container that runs clickAction,
 * and unbind removes it so a recycled view stops calling this model's action.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

/**
 * The "follow more shops" card at the end of a posts carousel.
 */
@EpoxyModelClass(layout = R.layout.call_to_action_list_item)
abstract class CallToActionListItem : EpoxyModelWithHolder<CallToActionViewHolder>() {

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: CallToActionViewHolder) {
        // The listener reads clickAction when the click happens, not when bind runs.
        holder.container.setOnClickListener { clickAction.invoke() }
    }

    override fun unbind(holder: CallToActionViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
    }
}

class CallToActionViewHolder : KotlinEpoxyHolder() {
    val container by bind<View>(R.id.container)
}
