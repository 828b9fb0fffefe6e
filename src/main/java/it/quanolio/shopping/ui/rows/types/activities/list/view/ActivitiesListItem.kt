/*
 * An Epoxy model that binds one Loadable activity into ActivitiesListViewHolder. While the item is
 * loading it shows the holder's placeholders; once data arrives it hides them and fills the image,
 * name, date and click listener. unbind removes the listener and resets the image, so a recycled
 * holder shows nothing of this item.
 */
package it.quanolio.shopping.ui.rows.types.activities.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

/**
 * An activity in the see-all list: image, name and time; placeholders while it loads.
 */
@EpoxyModelClass(layout = R.layout.activities_list_item)
abstract class ActivitiesListItem : EpoxyModelWithHolder<ActivitiesListViewHolder>() {

    /**
     * The item defaults to loading, so a model added without an item binds as placeholders.
     */
    @EpoxyAttribute
    var item: Loadable<RowItem.Activity> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = { }

    override fun bind(holder: ActivitiesListViewHolder) {
        when (val loadable = item) {
            is Loadable.LoadingObject -> holder.showLoading()
            is Loadable.Data -> {
                holder.hideLoading()

                val item = loadable.data

                // The image is loaded with the thumbnail's width and height, and its URL may be
                // null.
                holder.image.loadImage(
                    item.thumbnail.urls?.mobile,
                    item.thumbnail.width, item.thumbnail.height,
                )
                holder.title.setTextAndShowIfNotBlank(item.name)
                holder.date.setTextAndShowIfNotBlank(item.date)

                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: ActivitiesListViewHolder) {
        super.unbind(holder)

        // Without this, a recycled holder would still call this item's action.
        holder.container.setOnClickListener(null)
        // The image is set from a color resource, which the ResourceType lint check would
        // otherwise flag.
        @Suppress("ResourceType")
        holder.image.setImageResource(R.color.light)
    }
}
