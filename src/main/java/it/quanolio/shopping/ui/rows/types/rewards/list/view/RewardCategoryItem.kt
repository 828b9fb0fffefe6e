/*
 * Describes one category chip for an Epoxy list. bind copies the name and selected flag onto the
 * holder's TextView and routes its clicks to clickAction. unbind removes that listener, so a
 * recycled view no longer fires this model's action.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder

/**
 * A reward category chip; the selected chip is shown selected.
 */
@EpoxyModelClass(layout = R.layout.reward_category_item)
abstract class RewardCategoryItem : EpoxyModelWithHolder<RewardCategoryViewHolder>() {

    @EpoxyAttribute
    var name: String = ""

    @EpoxyAttribute
    var selected: Boolean = false

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: RewardCategoryViewHolder) {
        holder.name.text = name
        holder.name.isSelected = selected
        // The listener reads clickAction when the chip is tapped, not when it is bound.
        holder.name.setOnClickListener { clickAction.invoke() }
    }

    override fun unbind(holder: RewardCategoryViewHolder) {
        super.unbind(holder)
        holder.name.setOnClickListener(null)
    }
}

class RewardCategoryViewHolder : KotlinEpoxyHolder() {
    val name by bind<TextView>(R.id.name)
}
