/*
 * Builds a TopBar by inflating a layout that holds the background holder and a CenteredToolbar.
 * The nested CenteredToolbar inflates its own layout: a title TextView plus start and end
 * FrameLayouts. Each region holds one custom view, given either as a ready View or as
 * TopbarCustomViewData that is inflated and wired to its click lambda. resetTopBar runs the base
 * reset, then the toolbar reset, which clears both titles, both regions and the navigation click
 * listener.
 */
package it.quanolio.shopping.util.widgets.topbar.centered

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.TopbarCustomViewData
import it.quanolio.shopping.util.widgets.topbar.TopBar

class CenteredTopBar : TopBar {
    /**
     * Assigned from the inflated layout in both constructors, before any TopBar method can use it.
     */
    override lateinit var backgroundHolder: ConstraintLayout

    private lateinit var centeredToolbar: CenteredToolbar

    val toolbar get() = centeredToolbar

    /**
     * The base reset clears the listener, background and scroll flags. Then the toolbar's own
     * content is cleared.
     */
    override fun resetTopBar() {
        super.resetTopBar()
        this.centeredToolbar.resetToolbar()
    }

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.centered_top_bar_layout, this)
        centeredToolbar = findViewById(R.id.centered_toolbar)
        backgroundHolder = findViewById(R.id.topbar_background_holder)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.centered_top_bar_layout, this)
        centeredToolbar = findViewById(R.id.centered_toolbar)
        backgroundHolder = findViewById(R.id.topbar_background_holder)
    }

    class CenteredToolbar : Toolbar {

        private lateinit var titleTextView: TextView
        private lateinit var customStartLayout: FrameLayout
        private lateinit var customEndLayout: FrameLayout

        fun resetToolbar() {
            // This clears the inherited Toolbar title, which is separate from the centered title
            // TextView cleared in removeAddedViews.
            this.title = ""
            removeAddedViews()
            this.setNavigationOnClickListener(null)
        }

        /**
         * Takes a string resource id and resolves it through the toolbar's context.
         */
        fun setCenteredTitle(title: Int) {
            titleTextView.text = context.getString(title)
        }

        fun setCenteredTitle(title: CharSequence?) {
            titleTextView.text = title
        }

        /**
         * Existing views in the end region are removed first, so at most one custom view sits
         * there.
         */
        fun setCustomEndView(extraViewData: TopbarCustomViewData) {
            customEndLayout.removeAllViews()
            customEndLayout.addView(inflateExtraView(extraViewData))
        }

        fun setCustomStartView(extraViewData: TopbarCustomViewData) {
            customStartLayout.removeAllViews()
            customStartLayout.addView(inflateExtraView(extraViewData))
        }

        fun setCustomEndView(extraView: View) {
            customEndLayout.removeAllViews()
            customEndLayout.addView(extraView)
        }

        fun setCustomStartView(extraView: View) {
            customStartLayout.removeAllViews()
            customStartLayout.addView(extraView)
        }

        /**
         * Inflated with the toolbar as parent only to get layout params, not attached. The caller
         * adds it to a region. Without a clickListener the view keeps whatever click behaviour its
         * layout gives it.
         */
        private fun inflateExtraView(data: TopbarCustomViewData): View {
            val view: View =
                LayoutInflater.from(context).inflate(data.layoutRes, this@CenteredToolbar, false)
            data.clickListener?.also { listener ->
                view.setOnClickListener {
                    listener.invoke()
                }
            }
            return view
        }

        /**
         * Only used when resetting this Toolbar.
         */
        private fun removeAddedViews() {
            titleTextView.text = ""
            // Any exception thrown while emptying the regions is caught and discarded, so a reset
            // always completes.
            runCatching {
                listOf(customStartLayout, customEndLayout).forEach { customRegions ->
                    customRegions.removeAllViews()
                }
            }
        }

        constructor(context: Context) : super(context) {
            inflate(context, R.layout.centered_toolbar_layout, this@CenteredToolbar)
            titleTextView = findViewById(R.id.centered_toolbar_title)
            customStartLayout = findViewById(R.id.centered_toolbar_start_layout)
            customEndLayout = findViewById(R.id.centered_toolbar_end_layout)
            val typedValue = TypedValue()
            // With resolveRefs true, a theme reference resolves to the dimension itself. For
            // example, 56dp at density 3.0 becomes a 168 px minimum height. If the attribute is
            // absent, the height is left unchanged.
            if (context.theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                this.minimumHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
            }
            // Removing the default start and end content insets lets the inflated layout span the
            // full toolbar width.
            setContentInsetsAbsolute(0, 0)
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            inflate(context, R.layout.centered_toolbar_layout, this)
            titleTextView = findViewById(R.id.centered_toolbar_title)
            customStartLayout = findViewById(R.id.centered_toolbar_start_layout)
            customEndLayout = findViewById(R.id.centered_toolbar_end_layout)
            val typedValue = TypedValue()
            if (context.theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                this.minimumHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
            }
            setContentInsetsAbsolute(0, 0)
            // The typed array is recycled right after reading, as required. An unset title yields
            // null, which leaves the centered title empty.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.CenteredToolbar)
            // First (and only) attribute of the CenteredToolbar styleable: the title
            setCenteredTitle(ta.getText(0))
            ta.recycle()
        }

        /**
         * Takes a color resource id and resolves it against the context theme.
         */
        fun setTitleColor(@ColorRes color: Int) {
            titleTextView.setTextColor(ContextCompat.getColor(context, color))
        }
    }
}
