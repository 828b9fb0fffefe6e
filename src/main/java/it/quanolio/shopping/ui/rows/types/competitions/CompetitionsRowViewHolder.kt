/*
 * Holds the compact competition tile's views and switches a loading placeholder made of the mock1
 * and mock2 views on and off.
 */
package it.quanolio.shopping.ui.rows.types.competitions

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class CompetitionsRowViewHolder : KotlinEpoxyHolder() {

	val container by bind<View>(R.id.container)
	val image by bind<ErrorHandlingImageView>(R.id.image)
	val title by bind<TextView>(R.id.title)
	val cost by bind<TextView>(R.id.cost)
	val unavailable by bind<TextView>(R.id.unavailable)
	private val mock1 by bind<View>(R.id.mock1)
	private val mock2 by bind<View>(R.id.mock2)

	fun hideLoading() {
		mock1.gone()
		mock2.gone()
	}

	/**
	 * Forces the container visible, because CompetitionsRowListItem may have hidden it. It also
	 * blanks the image and texts, so the placeholders show on an empty tile.
	 */
	fun showLoading() {
		container.visibility = View.VISIBLE
		image.setImageResource(R.color.light)
		title.text = null
		cost.text = null
		mock1.show()
		mock2.show()
	}

}
