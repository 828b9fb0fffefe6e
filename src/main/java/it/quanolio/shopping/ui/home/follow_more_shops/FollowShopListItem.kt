/*
 * Binds one shop row in an Epoxy list: the logo, the name and a follow button whose text and
 * selected state follow shopSubscribed. Tap callbacks are attached on bind and removed on unbind.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView

/**
 * A shop with its logo, name and a follow button showing whether it is followed.
 */
@EpoxyModelClass(layout = R.layout.follow_shop_list_item)
abstract class FollowShopListItem : EpoxyModelWithHolder<FollowShopListItem.Holder>() {

    @EpoxyAttribute
    var shopLogo: Media? = null

    @EpoxyAttribute
    var shopName: String = ""

    @EpoxyAttribute
    var shopSubscribed: Boolean = false

    /** Whether the logo place is kept (with a placeholder) for a shop without a logo. */
    @EpoxyAttribute
    var allowMissingLogo: Boolean = true

    /**
     * DoNotHash keeps the lambda out of equals and hashCode, so a fresh lambda on each build does
     * not by itself make Epoxy rebind the row.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var onClick: () -> Unit = {}

    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var onFollowClicked: () -> Unit = {}

    override fun bind(holder: Holder) {
        // Null when the logo, its urls or its thumbnail is null.
        val logoUrl = shopLogo?.urls?.thumbnail
        // A blank url with allowMissingLogo false hides the logo. With the flag true, or with any
        // non-blank url, the logo is shown and loadImage gets the url, blank or not.
        if (logoUrl.isNullOrBlank() && !allowMissingLogo) {
            // Visibility is set in both branches because holders are reused, and a logo hidden for
            // one shop must be shown again for the next.
            holder.logo.visibility = View.GONE
        } else {
            holder.logo.visibility = View.VISIBLE
            holder.logo.loadImage(logoUrl)
        }
        holder.name.text = shopName
        holder.follow.setText(if (shopSubscribed) R.string.followed else R.string.follow)
        // The selected state tracks shopSubscribed alongside the label.
        holder.follow.isSelected = shopSubscribed
        holder.container.setOnClickListener { onClick() }
        holder.follow.setOnClickListener { onFollowClicked() }
    }

    override fun unbind(holder: Holder) {
        super.unbind(holder)
        // Clearing the listeners stops a reused view from calling the callbacks of the shop it
        // showed before.
        holder.container.setOnClickListener(null)
        holder.follow.setOnClickListener(null)
    }

    class Holder : KotlinEpoxyHolder() {
        val container by bind<View>(R.id.follow_shop_container)
        val logo by bind<ErrorHandlingImageView>(R.id.follow_shop_logo)
        val name by bind<TextView>(R.id.follow_shop_name)
        val follow by bind<TextView>(R.id.follow_shop_button)
    }
}
