/*
 * Holds the views of an activity row cell, bound by id, and switches between the mock placeholder
 * views and the real content.
 */
package it.quanolio.shopping.ui.rows.types.activities

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class ActivitiesRowViewHolder : KotlinEpoxyHolder() {

    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val date by bind<TextView>(R.id.date)
    private val mock1 by bind<View>(R.id.mock1)
    private val mock2 by bind<View>(R.id.mock2)

    fun hideLoading() {
        mock1.gone()
        mock2.gone()
    }

    /**
     * Blanks the image and texts so only the mocks show; hideLoading only removes the mocks, so
     * the caller must set the container's visibility and the content itself.
     */
    fun showLoading() {
        container.visibility = View.VISIBLE
        image.setImageResource(R.color.light)
        title.text = null
        date.text = null
        mock1.show()
        mock2.show()
    }
}
