/*
 * A circular, bordered container that inflates a layout holding an ImageView and shows a tier
 * drawable inside it. Each constructor inflates the layout, sets the circle background, then posts
 * a task. That task pads the icon by a quarter of the measured width and only then makes it
 * visible.
 */
package it.quanolio.shopping.ui.tiers

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R

class TierIconCircle : FrameLayout {
    /**
     * Resolved lazily, so the lookup happens only after a constructor has inflated the layout into
     * this view.
     */
    val tierIcon: ImageView by lazy { findViewById<ImageView>(R.id.tierIcon) }

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.tier_icon_circle, this)
        background = ContextCompat.getDrawable(context, R.drawable.bordered_circle)
        post {
            // This runs through post, after layout, so width is measured; a 96 px wide circle gets
            // 24 px padding on each side, leaving a 48 px icon area.
            val padding = width / 4
            tierIcon.setPadding(padding, padding, padding, padding)
            tierIcon.visibility = View.VISIBLE
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.tier_icon_circle, this)
        background = ContextCompat.getDrawable(context, R.drawable.bordered_circle)
        post {
            val padding = width / 4
            tierIcon.setPadding(padding, padding, padding, padding)
            tierIcon.visibility = View.VISIBLE
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.tier_icon_circle, this)
        background = ContextCompat.getDrawable(context, R.drawable.bordered_circle)
        post {
            val padding = width / 4
            tierIcon.setPadding(padding, padding, padding, padding)
            tierIcon.visibility = View.VISIBLE
        }
    }

    fun setTierIcon(drawable: Drawable?) {
        tierIcon.setImageDrawable(drawable)
    }
}
