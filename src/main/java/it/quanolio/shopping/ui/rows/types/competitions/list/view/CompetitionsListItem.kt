/*
 * Renders one competition row in an Epoxy list from a Loadable that is either a loading
 * placeholder or loaded data. While loading, bind hands off to the holder's placeholder state.
 * Once data arrives, it hides the placeholders, fills in the image, title, description and cost,
 * and wires up the click. unbind clears the listener and resets the image, so a recycled holder
 * starts from a neutral look.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass
abstract class CompetitionsListItem : EpoxyModelWithHolder<CompetitionsListViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Competition> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = { }

    override fun bind(holder: CompetitionsListViewHolder) {
        when (val loadable = item) {
            is Loadable.LoadingObject -> holder.showLoading()
            is Loadable.Data -> {
                holder.hideLoading()

                val item = loadable.data

                holder.image.loadImage(
                    item.thumbnail.urls?.mobile,
                    item.thumbnail.width, item.thumbnail.height,
                )
                holder.title.setTextAndShowIfNotBlank(item.name)
                holder.info.setTextAndShowIfNotBlank(item.description)
                // The cost is shown as the number, a space, then the Plural.points text for that
                // count. For cost 3, the text is "3 " followed by whatever Plural.points returns
                // for Counted(3).
                holder.cost.text = "${item.cost} ${Plural.points(PluralType.Counted(item.cost))}"

                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: CompetitionsListViewHolder) {
        super.unbind(holder)

        // Dropping the listener keeps a recycled view from firing this model's clickAction.
        holder.container.setOnClickListener(null)
        @Suppress("ResourceType")
        holder.image.setImageResource(R.color.light)
    }

}
