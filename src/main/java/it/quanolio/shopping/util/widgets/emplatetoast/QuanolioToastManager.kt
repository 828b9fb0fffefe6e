/*
 * Keeps at most one toast view inside the container and a FIFO queue of toast data waiting behind
 * it. show appends to the queue and displays at once when nothing is shown, or swaps out a shown
 * infinite toast. A timed toast removes itself after DURATION_MS through the shared hideShown
 * runnable, which then pulls the next entry. shownView and shownIsInfinite describe the single
 * view on screen, and removeShown is the only place that clears shownView, cancelling its pending
 * timer first so the old callback does not fire later.
 */
package it.quanolio.shopping.util.widgets.emplatetoast

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R

/**
 * Shows toasts one at a time at the top of the container; toasts asked for meanwhile wait in a
 * queue, except that a new toast takes an infinite one's place.
 */
class QuanolioToastManager(private val activity: Activity, private val container: RelativeLayout) {

    private val queue = ArrayDeque<QuanolioToastData>()
    private var shownView: View? = null
    private var shownIsInfinite = false
    /**
     * One shared instance, so removeCallbacks in removeShown finds and cancels the exact runnable
     * that showNext posted.
     */
    private val hideShown = Runnable { hideShownAndShowNext() }

    fun show(data: QuanolioToastData) {
        queue.addLast(data)
        // A toast queued behind a timed one waits for its timer. With an infinite loading toast
        // shown, show(error) queues error and swaps it in at once.
        if (shownView == null) showNext() else if (shownIsInfinite) hideShownAndShowNext()
    }

    fun hideToastAndClearQueue() {
        queue.clear()
        removeShown()
    }

    private fun showNext() {
        // On an empty queue nothing is shown and shownView stays null, so the next show displays
        // immediately.
        val data = queue.removeFirstOrNull() ?: return
        val view = LayoutInflater.from(activity).inflate(R.layout.quanolio_toast, container, false)
        view.findViewById<View>(R.id.toast_left_background)
            .setBackgroundColor(ContextCompat.getColor(activity, data.leftBackgroundColor))
        view.findViewById<TextView>(R.id.toast_title).setTextOrHide(data.title)
        view.findViewById<TextView>(R.id.toast_message).setTextOrHide(data.message)
        view.findViewById<ProgressBar>(R.id.toast_loading).visibility = if (data.isLoading) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.toast_icon).apply {
            if (data.icon != null && !data.isLoading) setImageResource(data.icon) else visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.toast_button).apply {
            if (data.buttonText != null) {
                setText(data.buttonText)
                setOnClickListener {
                    // The toast is dismissed and the next one shown before the caller's action
                    // runs, so any toast the action shows meets the state after this one is gone.
                    hideShownAndShowNext()
                    data.buttonAction?.invoke()
                }
            } else {
                visibility = View.GONE
            }
        }
        container.addView(view, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply { addRule(RelativeLayout.ALIGN_PARENT_TOP) })
        shownView = view
        shownIsInfinite = data.isInfinite
        // Infinite toasts get no timer. They leave only through a later show, their button, or
        // hideToastAndClearQueue.
        if (!data.isInfinite) view.postDelayed(hideShown, DURATION_MS)
    }

    private fun hideShownAndShowNext() {
        removeShown()
        showNext()
    }

    private fun removeShown() {
        shownView?.let {
            it.removeCallbacks(hideShown)
            container.removeView(it)
        }
        shownView = null
    }

    private fun TextView.setTextOrHide(value: String?) {
        text = value
        // Null or empty text collapses the view with GONE, so no blank line keeps its space.
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private companion object {
        const val DURATION_MS = 3000L
    }
}
