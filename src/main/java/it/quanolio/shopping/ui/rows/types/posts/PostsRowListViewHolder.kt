/*
 * Holder for the list-row post layout, exposing its views plus three private mock views used as
 * loading placeholders. PostsRowListItem.bind calls showLoading for a loading item and hideLoading
 * for loaded data; showLoading blanks every text and the image and reveals the mocks, while
 * hideLoading only hides the mocks.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class PostsRowListViewHolder : KotlinEpoxyHolder() {
  val container by bind<View>(R.id.container)
  val image by bind<ErrorHandlingImageView>(R.id.image)
  val title by bind<TextView>(R.id.title)
  val pricesSection by bind<ConstraintLayout>(R.id.postPrizesSection)
  val primaryPrice by bind<TextView>(R.id.postPrizePrimary)
  val secondaryPrice by bind<TextView>(R.id.postPrizeSecondary)
  val author by bind<TextView>(R.id.postAuthor)
  val label by bind<TextView>(R.id.label)
  private val mock1 by bind<View>(R.id.mock1)
  private val mock2 by bind<View>(R.id.mock2)
  private val mock3 by bind<View>(R.id.mock3)

  fun hideLoading() {
    mock1.gone()
    mock2.gone()
    mock3.gone()
  }

  fun showLoading() {
    // Forced visible because a bind without loading states may have left the container INVISIBLE.
    container.visibility = View.VISIBLE
    image.setImageResource(R.color.light)
    title.text = null
    primaryPrice.text = null
    secondaryPrice.text = null
    author.text = null
    label.gone()
    mock1.show()
    mock2.show()
    mock3.show()
  }
}
