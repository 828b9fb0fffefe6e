package it.quanolio.shopping.util.widgets.emplatetoast

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import it.quanolio.shopping.R

/**
 * One in-screen toast: texts, icon or spinner, the colour of its left edge, an optional button.
 * A toast that is not infinite hides itself after a few seconds.
 */
class QuanolioToastData private constructor(
    val title: String?,
    val message: String?,
    @DrawableRes val icon: Int?,
    @ColorRes val leftBackgroundColor: Int,
    val isLoading: Boolean,
    val isInfinite: Boolean,
    @StringRes val buttonText: Int?,
    val buttonAction: (() -> Unit)?
) {
    class ToastDataBuilder {
        private var title: String? = null
        private var message: String? = null
        private var icon: Int? = null
        private var leftBackgroundColor: Int = R.color.action
        private var isLoading = false
        private var isInfinite = false
        private var buttonText: Int? = null
        private var buttonAction: (() -> Unit)? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setMessage(message: String) = apply { this.message = message }

        /** Without a context the message stays empty. */
        fun setMessage(context: Context?, @StringRes message: Int) = apply { this.message = context?.getString(message) }

        fun setIcon(@DrawableRes icon: Int) = apply { this.icon = icon }

        fun setLeftBackgroundColor(@ColorRes color: Int) = apply { leftBackgroundColor = color }

        fun setLoading(isLoading: Boolean) = apply { this.isLoading = isLoading }

        fun makeInfinite() = apply { isInfinite = true }

        fun addToastButton(@StringRes text: Int, action: () -> Unit) = apply {
            buttonText = text
            buttonAction = action
        }

        fun build() = QuanolioToastData(
            title, message, icon, leftBackgroundColor, isLoading, isInfinite, buttonText, buttonAction
        )
    }
}
