/*
 * Renders a single film tile from a Loadable film, showing its title and its mobile-sized
 * thumbnail at the configured aspect ratio. The title is cleared on every bind. A loading model
 * therefore leaves an empty title, while the image and click listener stay as unbind left them.
 */
package it.quanolio.shopping.ui.rows.types.films

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil

@EpoxyModelClass
abstract class FilmRowSingleItem : EpoxyModelWithHolder<FilmSingleViewHolder>() {

    @EpoxyAttribute
    var imageRatio: Float = 0f

    @EpoxyAttribute
    var item: Loadable<RowItem.Film> = Loadable.LoadingObject()

    @EpoxyAttribute
    var clickAction: () -> Unit = { }

    override fun bind(holder: FilmSingleViewHolder) {
        holder.title.text = null
        when (val loadable = item) {
            is Loadable.LoadingObject -> Unit
            is Loadable.Data -> {
                val item = loadable.data

                // A blank title leaves the text view empty.
                StringUtil.ifNotBlank(item.title) { holder.title.text = it }
                holder.image.loadImage(
                    url = item.thumbnail.urls?.mobile,
                    aspectRatio = imageRatio,
                )

                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: FilmSingleViewHolder) {
        super.unbind(holder)

        // Clearing the listener and resetting the image to the light colour keeps a recycled
        // holder from showing this film or firing its click.
        holder.container.setOnClickListener(null)
        @Suppress("ResourceType")
        holder.image.setImageResource(R.color.light)
    }

}
