/*
 * Renders one reward in a list row from a Loadable reward. bind handles two cases. While the
 * reward is loading, it shows the holder's loading state or just hides the row, depending on
 * enableLoadingStates. With data, it clears loading and fills in the title, image, cost and
 * availability. unbind removes the click listener and resets the image so recycled rows start
 * clean.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import android.annotation.SuppressLint
import android.view.View

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Loadable.Data
import it.quanolio.shopping.api.model.rows.Loadable.LoadingObject
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

@EpoxyModelClass(layout = R.layout.reward_row_list_item)
abstract class RewardsRowListItem : EpoxyModelWithHolder<RewardsRowViewHolder>() {
    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var item: Loadable<RowItem.Reward> = LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = { }

    /**
     * When false, a loading row is shown as blank space instead of a loading state.
     */
    @EpoxyAttribute
    var enableLoadingStates: Boolean = false

    @SuppressLint("ResourceType")
    override fun bind(holder: RewardsRowViewHolder) {
        when (val wrapper = item) {
            is LoadingObject -> {
                if (enableLoadingStates) {
                    holder.showLoading()
                } else {
                    // INVISIBLE rather than GONE keeps the row's size, so the list layout does not
                    // shift when data arrives.
                    holder.container.visibility = View.INVISIBLE
                }
            }
            is Data -> {
                holder.hideLoading()
                // Restores visibility, since a recycled holder may still be invisible from an
                // earlier loading bind.
                holder.container.visibility = View.VISIBLE
                val it = wrapper.data
                holder.title.text = it.name
                holder.image.loadImage(it.thumbnail.urls?.mobile, imageRatio)
                holder.cost.text = "${it.cost} ${Plural.points(PluralType.Counted(it.cost))}"
                // A non-empty unavailable text fades the image. An empty one passes false to fade.
                holder.image.fade(it.unavailable.isNotEmpty())
                // The text is set even when empty, which overwrites a message left by a previously
                // bound reward.
                holder.unavailable.text = it.unavailable
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: RewardsRowViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
