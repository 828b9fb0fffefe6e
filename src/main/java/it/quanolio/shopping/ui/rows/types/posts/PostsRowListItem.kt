/*
 * Epoxy model for a post in a list row with three looks: loading placeholders, an invisible slot,
 * or the loaded post. bind picks one from item and enableLoadingStates, leaving placeholder
 * handling to PostsRowListViewHolder, and unbind clears the click and image for recycling.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.graphics.Paint
import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

@EpoxyModelClass(layout = R.layout.item_post_row_list)
abstract class PostsRowListItem : EpoxyModelWithHolder<PostsRowListViewHolder>() {

  @EpoxyAttribute
  var imageRatio: Float = 0f

  /**
   * When false, a loading item only makes the container INVISIBLE, so it keeps its space in the
   * row.
   */
  @EpoxyAttribute
  var enableLoadingStates: Boolean = false

  @EpoxyAttribute
  var item: Loadable<RowItem.Post> = Loadable.LoadingObject()

  @EpoxyAttribute
  var clickAction: () -> Unit = {}

  override fun bind(holder: PostsRowListViewHolder) {
    val _item = item
    if (_item is Loadable.LoadingObject) {
      if (enableLoadingStates) holder.showLoading()
      else holder.container.visibility = View.INVISIBLE
    } else if (_item is Loadable.Data) {
      // Undoes showLoading's mocks and the INVISIBLE container an earlier loading bind may have
      // left.
      holder.hideLoading()
      holder.container.visibility = View.VISIBLE
      holder.title.text = ""
      StringUtil.ifNotBlank(_item.data.name) { holder.title.text = it }
      holder.image.loadImage(_item.data.thumbnail.urls?.mobile, imageRatio)
      holder.label.setTextAndShowIfNotBlank(_item.data.label)
      holder.primaryPrice.setTextAndShowIfNotBlank(_item.data.pricingPrimary)
      holder.secondaryPrice.setTextAndShowIfNotBlank(_item.data.pricingSecondary)
      holder.author.setTextAndShowIfNotBlank(_item.data.author)
      // Special case no prices
      if (_item.data.pricingPrimary.isBlank() && _item.data.pricingSecondary.isBlank()) {
        holder.pricesSection.gone()
        // Also extend the title till 2 lines
        holder.title.setLines(2)
      } else {
        holder.pricesSection.show()
        holder.title.setLines(1)
        // Strike-through is only added when the prices section is visible, beside a primary price.
        holder.secondaryPrice.paintFlags = if (_item.data.pricingPrimary.isBlank()) holder.secondaryPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        else holder.secondaryPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
      }
      // Click
      holder.container.setOnClickListener {
        clickAction.invoke()
      }
    }
  }

  /**
   * Same reset as the single item: no stale click action, image back to the light colour.
   */
  override fun unbind(holder: PostsRowListViewHolder) {
    super.unbind(holder)
    // Remove click
    holder.container.setOnClickListener(null)
    holder.image.setImageResource(R.color.light)
  }
}
