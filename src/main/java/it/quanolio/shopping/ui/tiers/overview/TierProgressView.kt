/*
 * Lays out a tier icon and a horizontal progress bar in code. The icon gets a fixed square and the
 * bar takes the remaining width.
 */
package it.quanolio.shopping.ui.tiers.overview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * The tier's icon beside a bar filled to progress out of goal.
 */
class TierProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 40 dp in pixels: at density 2.0 that is 80 px, with a 20 px gap before the bar.
        val iconSize = (40 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(iconSize, iconSize))
        // Width 0 with weight 1 lets the bar take the width the icon leaves.
        addView(progressBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = iconSize / 4
        })
    }

    fun setTierIcon(drawable: Drawable?) {
        icon.setImageDrawable(drawable)
    }

    fun setProgress(progress: Int, goal: Int) {
        // The max is set first because ProgressBar clamps progress to its current max: with the
        // default max of 100, progress 150 out of 200 would stop at 100.
        progressBar.max = goal
        progressBar.progress = progress
    }
}
