/*
 * Provides a ViewPager that ignores all touch input, so pages change only when code selects them.
 */
package it.quanolio.shopping.util.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A null context fails at construction because of the non-null assertion.
 */
class NoSwipeViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {

    /**
     * Returning false in both methods stops drag gestures from turning pages.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = false


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = false
}
