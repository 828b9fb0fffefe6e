/*
 * Resolves strings, drawables and dimensions through the one Context passed in at construction,
 * reading it afresh on every call.
 */
package it.quanolio.shopping.util.resource

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

class ResourceProvider(
    private val res: Context,
) : IResourceProvider {

    override fun getString(stringRes: Int): String = res.getString(stringRes)

    /**
     * The spread operator hands formatArgs on as separate arguments; without it the whole array
     * would fill a single placeholder.
     */
    override fun getString(stringRes: Int, vararg formatArgs: Any): String =
        res.getString(stringRes, *formatArgs)

    override fun getDrawable(drawableRes: Int): Drawable? = ContextCompat.getDrawable(res, drawableRes)

    override fun getDimension(dimenRes: Int): Float = res.resources.getDimension(dimenRes)
}
