/*
 * Epoxy model for a single post card: bind copies a loaded post's text, image and prices into
 * PostsSingleViewHolder and wires the click, and unbind clears both for recycling. Price size and
 * strike-through are reapplied on every bind, so a recycled holder loses its earlier styling.
 */
package it.quanolio.shopping.ui.rows.types.posts

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass(layout = R.layout.row_post_single_item)
abstract class PostRowSingleItem : EpoxyModelWithHolder<PostsSingleViewHolder>() {

  @EpoxyAttribute
  var imageRatio: Float = 0f

  @EpoxyAttribute
  var item: Loadable<RowItem.Post> = Loadable.LoadingObject()

  @EpoxyAttribute
  var clickAction: () -> Unit = {}

  private fun setBigPrice(view: TextView) {
    view.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
  }

  private fun setSmallPrice(view: TextView) {
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    view.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
  }

  /**
   * Only Loadable.Data is rendered; any other state leaves the holder showing what it last
   * displayed.
   */
  override fun bind(holder: PostsSingleViewHolder) {
    // Copied to a local because a mutable property cannot be smart-cast to Loadable.Data.
    val _item = item
    if (_item is Loadable.Data) {
      // Cleared first so a blank name leaves an empty title rather than the previous post's.
      holder.title.text = ""
      StringUtil.ifNotBlank(_item.data.name) { holder.title.text = it }
      holder.image.loadImage(_item.data.thumbnail.urls?.mobile, imageRatio)
      holder.expires.setTextAndShowIfNotBlank(_item.data.expires)
      holder.label.setTextAndShowIfNotBlank(_item.data.label)
      holder.pricePrimary.setTextAndShowIfNotBlank(_item.data.pricingPrimary)
      holder.priceSecondary.setTextAndShowIfNotBlank(_item.data.pricingSecondary)
      // The secondary price is struck through only when a primary price exists.
      holder.priceSecondary.paintFlags = holder.priceSecondary.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
      holder.author.setTextAndShowIfNotBlank(_item.data.author)
      // Example: primary "10" and secondary "15" give an 18sp medium primary and a 14sp struck
      // secondary; with a blank primary, "15" becomes the 18sp price and loses the strike set
      // above.
      if (!_item.data.pricingPrimary.isBlank()) {
        setBigPrice(holder.pricePrimary)
        setSmallPrice(holder.priceSecondary)
      } else {
        setBigPrice(holder.priceSecondary)
        holder.priceSecondary.paintFlags = holder.priceSecondary.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
      }
      // Click
      holder.container.setOnClickListener {
        clickAction.invoke()
      }
    }
  }

  /**
   * Drops the listener so a recycled view cannot invoke this model's action, and shows the light
   * colour until the next image loads.
   */
  override fun unbind(holder: PostsSingleViewHolder) {
    super.unbind(holder)
    // Remove click
    holder.container.setOnClickListener(null)
    holder.image.setImageResource(R.color.light)
  }
}
