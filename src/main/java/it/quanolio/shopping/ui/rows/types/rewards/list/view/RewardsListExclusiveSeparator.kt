/*
 * Describes a separator row. bind writes message into the holder's TextView. No click handling is
 * set up, so the class has nothing to undo on unbind and does not override it.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder

/**
 * The text between a list's regular rewards and its exclusive ones.
 */
@EpoxyModelClass(layout = R.layout.rewards_list_exclusive_separator)
abstract class RewardsListExclusiveSeparator : EpoxyModelWithHolder<RewardsListExclusiveSeparatorViewHolder>() {

    @EpoxyAttribute
    var message: String = ""

    override fun bind(holder: RewardsListExclusiveSeparatorViewHolder) {
        holder.message.text = message
    }
}

class RewardsListExclusiveSeparatorViewHolder : KotlinEpoxyHolder() {
    val message by bind<TextView>(R.id.message)
}
