/*
 * Holds the views of a reward row and switches them between loading and filled states. showLoading
 * clears the texts, paints the image with a plain color resource and shows mock1 and mock2.
 * hideLoading only hides mock1 and mock2, so the caller must fill the fields itself.
 */
package it.quanolio.shopping.ui.rows.types.rewards

import android.view.View
import android.widget.TextView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

/**
 * Class that deals with the view holder operations.
 */
class RewardsRowViewHolder: KotlinEpoxyHolder() {
    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val cost by bind<TextView>(R.id.cost)
    val unavailable by bind<TextView>(R.id.unavailable)

    private val mock1 by bind<View>(R.id.mock1)
    private val mock2 by bind<View>(R.id.mock2)

    /**
     * Hides some fields placeholders.
     */
    fun hideLoading() {
        mock1.gone()
        mock2.gone()
    }

    /**
     * Sets initial loading values to the fields.
     */
    fun showLoading() {
        // Visibility and alpha are reset explicitly, so a loading row looks the same whatever
        // state an earlier binding left.
        container.visibility = View.VISIBLE
        image.setImageResource(R.color.light)
        image.alpha = 1f
        title.text = null
        cost.text = null
        unavailable.text = null
        mock1.show()
        mock2.show()
    }
}
