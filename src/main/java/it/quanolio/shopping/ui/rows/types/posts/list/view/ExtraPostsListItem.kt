/*
 * Epoxy model that renders one post row: a thumbnail, a name, an expiration, a label and one or
 * two prices, with a tap forwarded to onPostClicked. A full bind fills every view. A rebind from
 * an earlier model of the same type refreshes everything except the image. Unbind removes the
 * click listener and shows a placeholder colour.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.StringUtil
import it.quanolio.shopping.util.setTextAndShowIfNotBlank

@EpoxyModelClass
abstract class ExtraPostsListItem : EpoxyModelWithHolder<ExtraPostsListViewHolder>() {

    /**
     * Post shown by this row; every read from it is null-safe, so a null item leaves the name and
     * expiration empty.
     */
    @EpoxyAttribute
    var item: RowItem.Post? = null

    @EpoxyAttribute
    var extraShop: RowItem.ExtraShops? = null

    @EpoxyAttribute
    var clickAction: () -> Unit = {}

    @EpoxyAttribute
    var onPostClicked: () -> Unit = {}

    @EpoxyAttribute
    var showLoading = true

    override fun bind(holder: ExtraPostsListViewHolder) {
        loadImage(holder)
        bindName(holder)
        bindExpiration(holder)
        bindLabel(holder)
        bindPrices(holder)
        bindClick(holder)
    }

    /**
     * A previous ExtraPostsListItem lets the image load be skipped. Any other previous model falls
     * back to a full bind through super.
     */
    override fun bind(holder: ExtraPostsListViewHolder, previouslyBoundModel: EpoxyModel<*>) {
        if (previouslyBoundModel is ExtraPostsListItem) {
            bindName(holder)
            bindExpiration(holder)
            bindLabel(holder)
            bindPrices(holder)
            bindClick(holder)
        } else {
            super.bind(holder, previouslyBoundModel)
        }
    }

    /**
     * Example: with primary "9,99" and secondary "12,99", the primary gets the 18sp medium style
     * and the secondary is struck through at 14sp. With a blank primary, the secondary has no
     * strike-through and takes the 18sp style.
     */
    private fun bindPrices(holder: ExtraPostsListViewHolder) {
        holder.pricePrimary.setTextAndShowIfNotBlank(item?.pricingPrimary)
        holder.priceSecondary.setTextAndShowIfNotBlank(item?.pricingSecondary)

        holder.priceSecondary.apply {
            // The secondary price is shown struck through, beside a primary price only
            paintFlags = if (item?.pricingPrimary.isNullOrBlank()) paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            else paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // Styles are set on every bind because a recycled TextView keeps the size and typeface of
        // the row it showed before.
        if (!item?.pricingPrimary.isNullOrBlank()) {
            holder.pricePrimary.run {
                setBigPrice(this)
            }
            holder.priceSecondary.run {
                setSmallPrice(this)
            }
        } else {
            holder.priceSecondary.run {
                setBigPrice(this)
            }
        }
    }

    /**
     * Clearing the listener stops a recycled view from calling this model's callback. The light
     * colour replaces the old thumbnail until the next load.
     */
    override fun unbind(holder: ExtraPostsListViewHolder) {
        super.unbind(holder)
        holder.container.run {
            setOnClickListener(null)
        }

        holder.image.run {
            setImageResource(R.color.light)
        }
    }

    private fun setSmallPrice(price: TextView) {
        price.run {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        }
    }

    private fun setBigPrice(price: TextView) {
        price.run {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }
    }

    private fun bindClick(holder: ExtraPostsListViewHolder) {
        holder.container.run {
            setOnClickListener {
                onPostClicked.invoke()
            }
        }
    }

    private fun bindLabel(holder: ExtraPostsListViewHolder) {
        holder.label.setTextAndShowIfNotBlank(item?.label)
    }

    /**
     * Clearing the text first keeps a blank expiration from showing the previous row's text in a
     * recycled view; bindName does the same for the title.
     */
    private fun bindExpiration(holder: ExtraPostsListViewHolder) {
        holder.expires.text = ""
        StringUtil.ifNotBlank(item?.expires) {
            holder.expires.text = it
        }
    }

    private fun bindName(holder: ExtraPostsListViewHolder) {
        holder.title.text = ""
        StringUtil.ifNotBlank(item?.name) {
            holder.title.text = it
        }
    }

    private fun loadImage(holder: ExtraPostsListViewHolder) {
        // A missing thumbnail width or height is passed as -1, and the URL itself may be null.
        holder.image.loadImage(item?.thumbnail?.urls?.mobile, item?.thumbnail?.width ?: -1, item?.thumbnail?.height ?: -1)
    }
}
