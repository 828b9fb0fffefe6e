/*
 * Epoxy model that shows one competition in the item_competition_single layout through
 * CompetitionSingleViewHolder. Epoxy sets item, imageRatio and clickAction, then calls bind to
 * fill the holder. It calls unbind before the holder is reused, and unbind clears the click
 * listener and resets the image.
 */
package it.quanolio.shopping.ui.rows.types.competitions

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass(layout = R.layout.item_competition_single)
abstract class CompetitionRowSingleItem(
) : EpoxyModelWithHolder<CompetitionSingleViewHolder>() {

	@EpoxyAttribute
	var item: Loadable<RowItem.Competition> = Loadable.LoadingObject()

	@EpoxyAttribute
	var imageRatio: Float = 0f

	@EpoxyAttribute
	var clickAction: () -> Unit = {}

	override fun bind(holder: CompetitionSingleViewHolder) {
		if (item is Loadable.LoadingObject) {
		} else if (item is Loadable.Data) {
			val data = (item as Loadable.Data<RowItem.Competition>).data

			holder.title.text = data.name

			// The count goes first and Plural.points picks the word for that count, so a cost of 5
			// shows as "5" followed by that word.
			holder.cost.text = "${data.cost} ${Plural.points(PluralType.Counted(data.cost))}"

			holder.image.loadImage(data.thumbnail.urls?.mobile, imageRatio)

			// With a description, the title gets one line to leave room for the info text. Without
			// one, the title gets two lines and the info view is removed.
			if (data.description.isNotBlank()) {
				holder.info.text = data.description
				holder.info.text = data.description
				holder.info.show()
				holder.title.setLines(1)
			} else {
				holder.title.setLines(2)
				holder.info.gone()
			}

			holder.container.setOnClickListener { clickAction() }
		}
	}

	override fun unbind(holder: CompetitionSingleViewHolder) {
		super.unbind(holder)
		holder.container.setOnClickListener(null)
		// Setting the light colour keeps a reused view from showing the previous thumbnail.
		holder.image.setImageResource(R.color.light)
	}

}
