/*
 * Renders one film in a row list from a Loadable film, using the thumbnail-sized URL and the
 * configured aspect ratio. Loading is shown in one of two ways, depending on enableLoadingStates.
 * A data bind always makes the container visible again, since a recycled holder may have been left
 * invisible. unbind clears the click and resets the image.
 */
package it.quanolio.shopping.ui.rows.types.films

import android.view.View
import androidx.core.view.isVisible
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem

@EpoxyModelClass
abstract class FilmsRowListItem : EpoxyModelWithHolder<FilmsRowViewHolder>() {

    @EpoxyAttribute
    var enableLoadingStates: Boolean = false

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var item: Loadable<RowItem.Film> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = { }

    override fun bind(holder: FilmsRowViewHolder) {
        when (val loadable = item) {
            is Loadable.LoadingObject -> {
                if (enableLoadingStates) {
                    holder.showLoading()
                } else {
                    // Without loading states, the tile is hidden with INVISIBLE rather than GONE,
                    // so it still takes up its place in the layout.
                    holder.container.visibility = View.INVISIBLE
                }
            }
            is Loadable.Data -> {
                holder.container.isVisible = true

                val item = loadable.data

                holder.image.loadImage(
                    url = item.thumbnail.urls?.thumbnail,
                    aspectRatio = imageRatio,
                )

                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: FilmsRowViewHolder) {
        super.unbind(holder)

        holder.container.setOnClickListener(null)
        @Suppress("ResourceType")
        holder.image.setImageResource(R.color.light)
    }

}
