/*
 * Animates a view change by starting a delayed transition on the view's parent and then running
 * the change, calling an optional callback when the transition ends. transitionDelay posts that
 * same call to run later.
 */
package it.quanolio.shopping.util.widgets

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import timber.log.Timber

fun View.transition(
    action: View.() -> Unit,
    afterTransition: () -> Unit = {},
    transition: Transition = Slide(Gravity.BOTTOM)
) {
    try {
        // The listener removes itself on end, so a reused Transition does not call afterTransition
        // again.
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                afterTransition()
                transition.removeListener(this)
            }

            override fun onTransitionResume(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionStart(transition: Transition) {}
        })
        // Must run before action so that its changes are captured. If the parent is not a
        // ViewGroup, the cast throws, the error is logged and action never runs.
        TransitionManager.beginDelayedTransition(parent as ViewGroup, transition)
        action(this)
    } catch (e: Exception) {
        Timber.e("Failed to animate view $e")
    }
}

fun View.transitionDelay(
    action: (View) -> Unit,
    delayMillis: Long,
    afterTransition: () -> Unit = {},
    transition: Transition = Slide(Gravity.BOTTOM)
) {
    this.postDelayed({
        this.transition(action = action, afterTransition = afterTransition, transition = transition)
    }, delayMillis)
}
