/*
 * Renders one post row as an Epoxy model, either as a placeholder or filled from a RowItem.Post.
 * bind either switches the holder into its loading state or turns loading off and fills the text,
 * the thumbnail and the two price views. The price views are styled by whether a primary price
 * exists. unbind removes the click listener and resets the image, so a recycled holder does not
 * keep the old row's listener or picture.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil.Companion.ifNotBlank
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass(layout = R.layout.posts_list_item)
abstract class PostsListItem : EpoxyModelWithHolder<PostsListItemViewHolder>() {
    @EpoxyAttribute
    var item: RowItem.Post? = null

    @EpoxyAttribute
    var showLoading = true

    @EpoxyAttribute
    var clickAction: () -> Unit = { }

    @SuppressLint("ResourceType")
    override fun bind(holder: PostsListItemViewHolder) {
        if (showLoading) {
            holder.showLoading()
        } else {
            holder.hideLoading()
            item?.name.ifNotBlank {
                holder.title.text = it
            }
            holder.expires.setTextAndShowIfNotBlank(item?.expires)
            holder.image.loadImage(
                url = item?.thumbnail?.urls?.mobile,
                width = item?.thumbnail?.width ?: -1,
                height = item?.thumbnail?.height ?: -1
            )
            holder.shopName.text = item?.author
            holder.label.setTextAndShowIfNotBlank(item?.label)
            holder.pricePrimary.setTextAndShowIfNotBlank(item?.pricingPrimary)
            holder.priceSecondary.setTextAndShowIfNotBlank(item?.pricingSecondary)
            // A recycled TextView keeps its paint flags, so the strike-through is cleared
            // explicitly when there is no primary price. For example, primary "9,99" and secondary
            // "12,99" shows the secondary struck through.
            holder.priceSecondary.paintFlags = if (item?.pricingPrimary?.isNotBlank() == true) {
                holder.priceSecondary.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                holder.priceSecondary.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            // With a primary price, the primary is drawn large and the secondary small beside it.
            // Without one, the secondary price alone is drawn large.
            if (item?.pricingPrimary?.isNotBlank() == true) {
                holder.pricePrimary.setBigPrice()
                holder.priceSecondary.setSmallPrice()
            } else {
                holder.priceSecondary.setBigPrice()
            }
            // The lambda reads clickAction when clicked, so it calls whatever action this model
            // holds at that time.
            holder.container.setOnClickListener { clickAction() }
        }
    }

    override fun unbind(holder: PostsListItemViewHolder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
        holder.image.setImageResource(R.color.light)
    }

    /**
     * Small price style: regular sans-serif at 14sp.
     */
    private fun TextView.setSmallPrice() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    }

    /**
     * Big price style: medium-weight sans-serif at 18sp, matching the size used when a price
     * stands alone.
     */
    private fun TextView.setBigPrice() {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    }
}
