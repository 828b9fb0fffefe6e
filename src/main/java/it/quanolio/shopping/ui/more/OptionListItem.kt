/*
 * Holds one options-list row and a fluent builder for it. ItemBuilder collects the text, icon,
 * click action and visibility condition. build then fixes the text colour to black, leaves the
 * icon untinted and wraps the action in a View.OnClickListener.
 */
package it.quanolio.shopping.ui.more

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R

/**
 * One row of an options list (More tab, profile settings, points info): icon, text and click
 * action. Lists show only the items whose showCondition is true.
 */
class OptionListItem(
    val itemText: String,
    @ColorRes val textColorRes: Int,
    val iconDrawable: Drawable,
    @ColorRes val iconTintColorRes: Int?,
    val onClickListener: View.OnClickListener,
    val showCondition: () -> Boolean
) {

    class ItemBuilder(private val context: Context) {
        private var text: String = ""
        /**
         * lateinit with no default: calling build before setIcon throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var icon: Drawable
        private var onClick: () -> Unit = {}
        /**
         * Defaults to true, so an item shows unless showIfTrue replaces this.
         */
        private var condition: () -> Boolean = { true }

        fun showIfTrue(condition: () -> Boolean) = apply { this.condition = condition }

        fun setText(@StringRes text: Int) = apply { this.text = context.getString(text) }

        fun setText(text: String) = apply { this.text = text }

        /**
         * The non-null assertion throws NullPointerException if the resource yields no drawable.
         */
        fun setIcon(@DrawableRes icon: Int) = apply { this.icon = ContextCompat.getDrawable(context, icon)!! }

        fun doOnClick(action: () -> Unit) = apply { onClick = action }

        fun build(): OptionListItem {
            // Captures the action now, so later doOnClick calls on this builder do not change an
            // item already built.
            val action = onClick
            return OptionListItem(
                itemText = text,
                textColorRes = R.color.black,
                iconDrawable = icon,
                iconTintColorRes = null,
                onClickListener = View.OnClickListener { action() },
                showCondition = condition
            )
        }
    }
}
