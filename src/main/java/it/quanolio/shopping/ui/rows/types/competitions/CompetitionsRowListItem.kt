/*
 * Epoxy model for a compact competition tile in the item_competition_small layout, drawn through
 * CompetitionsRowViewHolder. For a loading item, it either shows the holder's placeholder views or
 * hides the tile, depending on enableLoadingStates. For a loaded item, it hides the placeholders
 * and fills the title, thumbnail and cost. unbind clears the click listener and resets the image
 * before the view is reused.
 */
package it.quanolio.shopping.ui.rows.types.competitions

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

@EpoxyModelClass(layout = R.layout.item_competition_small)
abstract class CompetitionsRowListItem(
) : EpoxyModelWithHolder<CompetitionsRowViewHolder>() {

	@EpoxyAttribute
	var item: Loadable<RowItem.Competition> = Loadable.LoadingObject()

	@EpoxyAttribute
	var imageRatio: Float = 0f

	@EpoxyAttribute
	var enableLoadingStates: Boolean = false

	@EpoxyAttribute
	var clickAction: () -> Unit = {}

	override fun bind(holder: CompetitionsRowViewHolder) {
		if (item is Loadable.LoadingObject) {
			if (enableLoadingStates) {
				holder.showLoading()
			} else {
				// INVISIBLE keeps the tile's space, so the row does not shift when the data
				// arrives.
				holder.container.visibility = View.INVISIBLE
			}
		} else if (item is Loadable.Data) {
			// Loaded data must undo both loading paths: hide the placeholders and restore the
			// container's visibility.
			holder.hideLoading()
			holder.container.visibility = View.VISIBLE
			holder.container.setOnClickListener { clickAction() }
			holder.title.text = (item as Loadable.Data<RowItem.Competition>).data.name

			holder.image.loadImage((item as Loadable.Data<RowItem.Competition>).data.thumbnail.urls?.mobile, imageRatio)
			val point = Plural.points(PluralType.Counted((item as Loadable.Data<RowItem.Competition>).data.cost))

			holder.cost.text = "${(item as Loadable.Data<RowItem.Competition>).data.cost} $point"
		}
	}


	override fun unbind(holder: CompetitionsRowViewHolder) {
		super.unbind(holder)
		holder.container.setOnClickListener(null)
		holder.image.setImageResource(R.color.light)
	}

}
