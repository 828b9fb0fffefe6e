package it.quanolio.shopping.util.resource

import android.graphics.drawable.Drawable
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * App resources without holding a Context in the caller.
 */
interface IResourceProvider {
    fun getString(@StringRes stringRes: Int): String

    fun getString(@StringRes stringRes: Int, vararg formatArgs: Any): String

    fun getDrawable(@DrawableRes drawableRes: Int): Drawable?

    /**
     * In pixels, for the current display.
     */
    fun getDimension(@DimenRes dimenRes: Int): Float
}
