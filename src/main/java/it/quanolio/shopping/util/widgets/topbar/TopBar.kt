/*
 * Provides an AppBarLayout base that records the status-bar top inset and controls a
 * subclass-supplied background holder: its background, whether it scrolls away, and an
 * expanded/collapsed callback. The inset listener stores topInsets, and the offset listener adds
 * it to the scroll offset when deciding collapse. Subclasses must assign backgroundHolder before
 * any of these methods run.
 */
package it.quanolio.shopping.util.widgets.topbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class TopBar : AppBarLayout {

    enum class STATE {
        EXPANDED, COLLAPSED
    }

    /**
     * Stays 0 until window insets are dispatched to this view, so collapse checks before then use
     * the offset alone.
     */
    private var topInsets = 0
    /**
     * Remembered between offset events so the callback fires only on a transition, not on every
     * scroll pixel.
     */
    private var state: STATE = STATE.EXPANDED
    private var stateListener: OnOffsetChangedListener? = null

    protected abstract var backgroundHolder: ConstraintLayout

    constructor(context: Context) : super(context) {
        // The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsetsCompat ->
            val statusBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars())
            topInsets = statusBarInsets.top
            windowInsetsCompat
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsetsCompat ->
            val statusBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars())
            topInsets = statusBarInsets.top
            windowInsetsCompat
        }
    }

    open fun resetTopBar() {
        removeOnOffsetChangedListener(stateListener)
        stateListener = null
        setTopBarBackground(null)
        setCollapsibleOnScroll(false)
    }

    fun setTopBarBackground(backgroundDrawable: Drawable?) {
        backgroundHolder.background = backgroundDrawable
    }

    /**
     * The cast assumes backgroundHolder is a direct child carrying AppBarLayout.LayoutParams.
     * Scroll plus enterAlways plus snap makes it scroll off, reappear on any upward scroll, and
     * settle fully open or closed.
     */
    fun setCollapsibleOnScroll(isCollapsible: Boolean) {
        if (isCollapsible) {
            (backgroundHolder.layoutParams as AppBarLayout.LayoutParams).scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        } else {
            (backgroundHolder.layoutParams as AppBarLayout.LayoutParams).scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
        }
    }

    /**
     * Any previous listener is removed first, so only one is ever registered. Passing null still
     * installs a listener that tracks state silently.
     */
    fun setExpandStateListener(stateChangedListener: ((state: STATE) -> Unit)?) {
        removeOnOffsetChangedListener(stateListener)
        this.stateListener = OnOffsetChangedListener { _, i ->
            if (!isShown) return@OnOffsetChangedListener
            // Example: holder height 200, topInsets 60. Offset -140 gives 140+60=200≥200, so the
            // state becomes COLLAPSED. Offset -139 gives 199<200, so it becomes EXPANDED.
            if (abs(i) + topInsets >= backgroundHolder.height && state != STATE.COLLAPSED) {
                state = STATE.COLLAPSED
                // The state is updated even when there is no callback. The elvis only returns
                // early when the callback is null.
                stateChangedListener?.invoke(state) ?: return@OnOffsetChangedListener
            }
            if (abs(i) + topInsets < backgroundHolder.height && state != STATE.EXPANDED) {
                state = STATE.EXPANDED
                stateChangedListener?.invoke(state) ?: return@OnOffsetChangedListener
            }
            return@OnOffsetChangedListener
        }
        addOnOffsetChangedListener(stateListener)
    }
}
