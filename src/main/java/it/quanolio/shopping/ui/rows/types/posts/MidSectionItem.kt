/*
 * Epoxy model whose title shows one of two fixed string resources, chosen by userFollowsShops on
 * each bind.
 */
package it.quanolio.shopping.ui.rows.types.posts

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import it.quanolio.shopping.R

@EpoxyModelClass(layout = R.layout.mid_section_view_holder)
abstract class MidSectionItem : EpoxyModelWithHolder<MidSectionViewHolder>() {

  @EpoxyAttribute
  var userFollowsShops: Boolean = false

  override fun bind(holder: MidSectionViewHolder) {
    super.bind(holder)
    // Both branches set the text, so a recycled holder never keeps the other message.
    if (userFollowsShops) {
      holder.title.setText(R.string.seen_all_content_from_shops_you_follow)
    } else {
      holder.title.setText(R.string.no_content_from_shops_you_follow)
    }
  }
}
