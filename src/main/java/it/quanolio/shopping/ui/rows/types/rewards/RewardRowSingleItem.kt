/*
 * Renders a single reward card as an Epoxy model from a Loadable reward. While the reward is still
 * loading, bind leaves the holder as it is. With data, it fills the title, the pluralised cost and
 * the image sized by imageRatio, and shows or hides the info text. unbind removes the click
 * listener and resets the image for reuse.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import android.annotation.SuppressLint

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
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass(layout = R.layout.row_reward_single_item)
abstract class RewardRowSingleItem : EpoxyModelWithHolder<RewardSingleViewHolder>() {
    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var item: Loadable<RowItem.Reward> = LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = { }

    @SuppressLint("ResourceType")
    override fun bind(holder: RewardSingleViewHolder) {
        // The reward is captured into a local val, so the smart cast to Data holds for the whole
        // branch.
        when (val wrapper = item) {
            is LoadingObject -> {
            }
            is Data -> {
                val it = wrapper.data
                holder.title.text = it.name
                // For example, cost 250 gives "250 " followed by the word that Plural.points
                // returns for a count of 250.
                holder.cost.text = "${it.cost} ${Plural.points(PluralType.Counted(it.cost))}"
                holder.image.loadImage(it.thumbnail.urls?.mobile, imageRatio)
                // When info text is present, the title is limited to one line to make room for it.
                // When there is none, the info view is hidden and the title may use two lines.
                if (it.info.isNotBlank()) {
                    holder.info.text = it.info
                    holder.info.text = it.info
                    holder.info.show()
                    holder.title.setLines(1)
                } else {
                    holder.title.setLines(2)
                    holder.info.gone()
                }
                // The listener is set only for loaded data, and unbind removes it again.
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: RewardSingleViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
