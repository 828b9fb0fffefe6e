/*
 * Epoxy model that binds one activity into a single-item cell, with no loading placeholders. Data
 * fills the title, image, date and click listener, and unbind undoes each of these so a recycled
 * holder starts blank, which a later LoadingObject bind relies on.
 */
package it.quanolio.shopping.ui.rows.types.activities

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
abstract class ActivityRowSingleItem : EpoxyModelWithHolder<ActivitiesSingleViewHolder>() {

    @EpoxyAttribute
    var item: Loadable<RowItem.Activity> = Loadable.LoadingObject()

    @EpoxyAttribute
    var imageRatio: Float = 0F

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    override fun bind(holder: ActivitiesSingleViewHolder) {
        // A LoadingObject binds nothing, so the holder keeps its current views; unbind has already
        // cleared its listener, image and text.
        when (item) {
            is Loadable.LoadingObject -> return
            is Loadable.Data -> {
                // Unlike the list cell, the title is not cleared first, so a blank name keeps the
                // empty text that unbind set.
                StringUtil.ifNotBlank((item as Loadable.Data<RowItem.Activity>).data.name) { holder.title.text = it }
                // urls is nullable, so a thumbnail with no URL set passes null to loadImage along
                // with imageRatio.
                holder.image.loadImage((item as Loadable.Data<RowItem.Activity>).data.thumbnail.urls?.mobile, imageRatio)
                if((item as Loadable.Data<RowItem.Activity>).data.date.isNotBlank()) {
                    holder.date.text = (item as Loadable.Data<RowItem.Activity>).data.date
                    holder.date.show()
                    // A visible date limits the title to one line, and with no date the title gets
                    // two lines; the list cell follows the same rule.
                    holder.title.setLines(1)
                } else {
                    holder.title.setLines(2)
                    holder.date.gone()
                }
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: ActivitiesSingleViewHolder) {
        super.unbind(holder)
        // Resets the listener, image and text so a recycled holder carries none of this model's state.
        holder.container.setOnClickListener(null)
        holder.title.text = ""
        holder.date.text = ""
        // R.color.light serves as the blank image, the same one the list holder shows while
        // loading.
        holder.image.setImageResource(R.color.light)
    }
}
