/*
 * Holds the views of an activities-list row, each looked up by id through KotlinEpoxyHolder's bind
 * delegate. The three mock views are loading placeholders that ActivitiesListItem shows or hides
 * through showLoading and hideLoading.
 */
package it.quanolio.shopping.ui.rows.types.activities.list.view

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class ActivitiesListViewHolder : KotlinEpoxyHolder() {

    val container by bind<View>(R.id.container)
    val image by bind<ErrorHandlingImageView>(R.id.image)
    val title by bind<TextView>(R.id.title)
    val date by bind<TextView>(R.id.date)

    /**
     * These views are visible only from showLoading until hideLoading.
     */
    private val mock1 by bind<View>(R.id.mock1)
    private val mock2 by bind<View>(R.id.mock2)
    private val mock3 by bind<View>(R.id.mock3)

    /**
     * This leaves the image and texts as they are; the caller fills them afterwards.
     */
    fun hideLoading() {
        mock1.gone()
        mock2.gone()
        mock3.gone()
    }

    /**
     * Clears the previous item's image and texts so that only the placeholders show while loading.
     */
    fun showLoading() {
        @Suppress("ResourceType")
        image.setImageResource(R.color.light)
        title.text = null
        date.text = null

        mock1.show()
        mock2.show()
        mock3.show()
    }
}
