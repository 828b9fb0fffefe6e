/*
 * Epoxy model that renders one activity cell in a row from a Loadable item and leaves view lookup
 * and placeholder toggling to ActivitiesRowViewHolder. Epoxy calls bind with the current
 * attributes and calls unbind when the holder is recycled, which drops the click listener and
 * resets the image.
 */
package it.quanolio.shopping.ui.rows.types.activities

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass
abstract class ActivitiesRowListItem : EpoxyModelWithHolder<ActivitiesRowViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Activity> = Loadable.LoadingObject()

    @EpoxyAttribute
    var imageRatio: Float = 0F

    @EpoxyAttribute
    var enableLoadingStates: Boolean = false

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: ActivitiesRowViewHolder) {
        // A LoadingObject shows the placeholder mocks only when enableLoadingStates is set;
        // otherwise the container is INVISIBLE, so it keeps its space but draws nothing.
        when (item) {
            is Loadable.LoadingObject -> if (enableLoadingStates) {
                holder.showLoading()
            } else {
                holder.container.visibility = View.INVISIBLE
            }
            is Loadable.Data -> {
                holder.hideLoading()
                holder.container.visibility = View.VISIBLE
                // The title is cleared first because ifNotBlank only writes a non-blank name, so a
                // blank name would otherwise leave the old title of a recycled holder.
                holder.title.text = ""
                StringUtil.ifNotBlank((item as Loadable.Data<RowItem.Activity>).data.name) { holder.title.text = it }
                holder.image.loadImage((item as Loadable.Data<RowItem.Activity>).data.thumbnail.urls?.mobile, imageRatio)
                // With a date shown the title is held to one line; with no date the date view is
                // removed and the title gets two lines.
                if((item as Loadable.Data<RowItem.Activity>).data.date.isNotBlank()) {
                    holder.date.text = (item as Loadable.Data<RowItem.Activity>).data.date
                    holder.date.show()
                    holder.title.setLines(1)
                } else {
                    holder.title.setLines(2)
                    holder.date.gone()
                }

                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: ActivitiesRowViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
