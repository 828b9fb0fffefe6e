/*
 * Renders one reward row as an Epoxy model: bind either shows the holder's loading placeholders or
 * fills image, title, info, cost, exclusive label and unavailable text from the loaded reward.
 * unbind clears the click listener, resets the image and hides the label, so a recycled holder
 * shows no stale content. The diff-aware bind compares the previous model's item and, when it is
 * equal, skips the full rebind and only reattaches the click listener.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass(layout = R.layout.item_reward_row_item)
abstract class RewardsListItem : EpoxyModelWithHolder<RewardsListViewHolder>() {
    @EpoxyAttribute
    var item: Loadable<RowItem.Reward> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    /**
     * Resets exactly what bind may have set and showLoading does not clear, so the next bind
     * starts from the placeholder image.
     */
    override fun unbind(holder: RewardsListViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
        holder.exclusiveLabel.visibility = View.GONE
    }

    override fun bind(holder: RewardsListViewHolder) {
        when (val reward = item) {
            is Loadable.LoadingObject -> holder.showLoading()
            is Loadable.Data -> {
                holder.hideLoading()

                holder.image.loadImage(
                    reward.data.thumbnail.urls?.mobile,
                    reward.data.thumbnail.width,
                    reward.data.thumbnail.height
                )

                holder.title.setTextAndShowIfNotBlank(reward.data.name)

                holder.info.setTextAndShowIfNotBlank(reward.data.info)

                // Cost text is the number, a space, then the word Plural.points gives for that
                // count; for cost 120 it reads "120 " followed by that word.
                val points = Plural.points(PluralType.Counted(reward.data.cost))
                holder.cost.text = "${reward.data.cost} $points"

                if (reward.data.isExclusive) {
                    holder.exclusiveLabel.visibility = View.VISIBLE
                } else {
                    holder.exclusiveLabel.visibility = View.GONE
                }

                // The image is faded whenever unavailable text is non-empty, and that same text is
                // always written, so an empty string clears an earlier message.
                holder.image.fade(reward.data.unavailable.isNotEmpty())
                holder.unavailable.text = reward.data.unavailable

                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    /**
     * The click lambda can change even when the item is equal, so the listener is reattached in
     * that case; a changed item goes to the default path, which rebinds everything.
     */
    override fun bind(holder: RewardsListViewHolder, previouslyBoundModel: EpoxyModel<*>) {
        if (previouslyBoundModel is RewardsListItem) {
            if (previouslyBoundModel.item == item) {
                holder.container.setOnClickListener { clickAction() }
            } else {
                super.bind(holder, previouslyBoundModel)
            }
        }
    }
}
