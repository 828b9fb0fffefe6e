package touch

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Looks at an activity's touches before they are dispatched: a tap outside the text field being
 * edited closes the keyboard and clears the field's focus. The touch itself is never consumed.
 */
class TouchInterceptor private constructor() {

    /** Returns true when the touch was consumed here (never: it still goes to the views). */
    fun handleTouch(event: MotionEvent, activity: Activity): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val focused = activity.currentFocus
            if (focused is EditText) {
                val bounds = Rect()
                focused.getGlobalVisibleRect(bounds)
                if (!bounds.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    focused.clearFocus()
                    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(focused.windowToken, 0)
                }
            }
        }
        return false
    }

    companion object {
        private val instance = TouchInterceptor()

        fun getInstance(): TouchInterceptor = instance
    }
}
