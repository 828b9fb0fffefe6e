/*
 * A FrameLayout stacks a centred spinner and a centred retry button. The three public methods
 * switch it between loading, error and fully hidden, and it starts in the loading state.
 */
package it.quanolio.shopping.util.widgets.loading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import it.quanolio.shopping.R

/**
 * Covers a list while it loads (a spinner) or after it failed (a "try again" button).
 */
class LoadingAndRetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val progressBar = ProgressBar(context)
    private val retryButton = Button(context).apply { setText(R.string.try_again) }

    init {
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(retryButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        showLoadingState()
    }

    /**
     * Declared after init, but retryButton is already set by its own initializer. Clicks can only
     * come while the button is visible, which is only in the error state.
     */
    val tryAgainClickEvents: Observable<Unit> = retryButton.clicks()

    fun showLoadingState() {
        visibility = VISIBLE
        progressBar.visibility = VISIBLE
        retryButton.visibility = GONE
    }

    fun showErrorState() {
        visibility = VISIBLE
        progressBar.visibility = GONE
        retryButton.visibility = VISIBLE
    }

    /**
     * Hides only the container and leaves the children's states as they were, so the next show
     * method sets both again.
     */
    fun hide() {
        visibility = GONE
    }
}
