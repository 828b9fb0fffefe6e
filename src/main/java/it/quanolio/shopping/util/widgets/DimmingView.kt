/*
 * A view with a black background that fades in and out to dim what lies under it. It starts fully
 * transparent. showDimming makes it visible as its animation starts. hideDimming applies the
 * chosen visibility after alpha reaches 0.
 */
package it.quanolio.shopping.util.widgets

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.mikhaellopez.rxanimation.animate
import it.quanolio.shopping.R

internal class DimmingView: View {
	constructor(context: Context): this(context, null)
	constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)


	init {
		// Fully transparent until showDimming raises alpha.
		alpha = 0F

		background = ContextCompat.getDrawable(context, R.color.black)
	}

	/**
	 * alpha is the target opacity: 1 is solid black and 0.5 dims to half.
	 */
	fun showDimming(duration: Long = 300, alpha: Float = 1F) {
		animate()
			.withStartAction { visibility = VISIBLE }
			.alpha(alpha)
			.setDuration(duration)
			.animate()
	}

	/**
	 * endAction is the visibility set at the end: GONE frees the layout space, INVISIBLE keeps it.
	 */
	fun hideDimming(duration: Long = 300, endAction: Int = GONE) {
		animate()
			.alpha(0F)
			.setDuration(duration)
			.withEndAction { visibility = endAction }
			.animate()
	}
}
