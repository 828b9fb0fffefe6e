package it.quanolio.shopping.util.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A slide-to-confirm button: a handle at the start is dragged to the end of the track. Letting go
 * past SWIPE_DONE_FRACTION of the way expands the button (the handle covers the track and shows
 * expandedText) and reports the swipe once; letting go earlier slides the handle back. A disabled
 * button ignores touches.
 */
class SwipeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface SwipeActionListener {
        fun onSwipeButtonSwipeAction()
    }

    private val label = TextView(context).apply { gravity = Gravity.CENTER }
    private val handle = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
    }
    private var listener: SwipeActionListener? = null
    private var expanded = false
    private var dragStartX = 0f

    /** The label while collapsed. */
    var text: String? = null
        set(value) {
            field = value
            updateLabel()
        }

    /** The label once expanded. */
    var expandedText: String? = null
        set(value) {
            field = value
            updateLabel()
        }

    init {
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(handle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The handle is a circle as tall as the button.
        handle.layoutParams = handle.layoutParams.apply { width = h }
        placeHandle()
    }

    fun setSwipeActionListener(listener: SwipeActionListener) {
        this.listener = listener
    }

    fun setTextColor(color: Int) {
        label.setTextColor(color)
    }

    /** Sets the track's background (a drawable, despite the name). */
    fun setBackgroundDrawableResource(drawable: Drawable?) {
        background = drawable
    }

    fun expand() {
        expanded = true
        updateLabel()
        placeHandle()
    }

    fun collapse() {
        expanded = false
        updateLabel()
        placeHandle()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || expanded) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only a touch on the handle starts a swipe.
                if (event.x > handle.x + height) return false
                dragStartX = event.x
            }
            MotionEvent.ACTION_MOVE -> handle.x = (event.x - dragStartX).coerceIn(0f, track())
            MotionEvent.ACTION_UP -> {
                if (track() > 0 && handle.x >= track() * SWIPE_DONE_FRACTION) {
                    expand()
                    listener?.onSwipeButtonSwipeAction()
                } else {
                    placeHandle()
                }
            }
            MotionEvent.ACTION_CANCEL -> placeHandle()
        }
        return true
    }

    private fun track(): Float = (width - height).toFloat().coerceAtLeast(0f)

    private fun placeHandle() {
        handle.x = if (expanded) track() else 0f
    }

    private fun updateLabel() {
        label.text = if (expanded) expandedText ?: text else text
    }

    private companion object {
        const val SWIPE_DONE_FRACTION = 0.85f
    }
}
