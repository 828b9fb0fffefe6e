/*
 * Epoxy model for one movie row. bind draws placeholders for a LoadingObject. For Data it fills in
 * the thumbnail, title and times and wires the click action. unbind removes the listener and
 * resets the image.
 */
package it.quanolio.shopping.ui.rows.types.films.list.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.home.movies.common.MovieItem

@EpoxyModelClass(layout = R.layout.movie_item_model)
abstract class FilmsListItem : EpoxyModelWithHolder<FilmItemHolder>() {
    /**
     * Defaults to LoadingObject, so a model built without an item draws placeholders.
     */
    @EpoxyAttribute var item: Loadable<MovieItem> = Loadable.LoadingObject()
    @EpoxyAttribute var clickAction: () -> Unit = { }

    override fun bind(holder: FilmItemHolder) {
        when (val i = item) {
            is Loadable.LoadingObject -> holder.showLoading()
            is Loadable.Data -> {
                holder.hideLoading()
                holder.image.loadImage(i.data.image?.urls?.mobile)
                holder.title.text = i.data.title
                holder.playingHours.text = i.data.times
                // Only loaded rows get the click action, so placeholders cannot trigger it.
                holder.container.setOnClickListener { clickAction() }
            }
        }
    }

    override fun unbind(holder: FilmItemHolder) {
        super.unbind(holder)
        // Removing the listener and image on unbind keeps a recycled holder from firing this
        // model's click or showing its thumbnail.
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }
}
