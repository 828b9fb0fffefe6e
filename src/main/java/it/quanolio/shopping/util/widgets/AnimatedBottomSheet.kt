/*
 * Shows a bottom-sheet dialog that walks through a list of steps one at a time. Each step's title
 * and description fade out, change, and fade back in, or stay hidden when blank. The action button
 * runs the current step's onNext and then either builds the following step or closes the sheet;
 * the skip link runs onSkip and closes it. The private index next is shared by both button
 * handlers and advanced only by next(). The sheet leaves the activity behind undimmed and passes
 * outside touches through to it.
 */
@file:JvmName("AnimatedBottomSheetViews")

package it.quanolio.shopping.util.widgets

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Matrix
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import com.mikhaellopez.rxanimation.RxAnimation
import com.mikhaellopez.rxanimation.fadeIn
import com.mikhaellopez.rxanimation.fadeOut
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Completable
import it.quanolio.shopping.R

private val View.persistent_sheet_redirect get() = findViewById<ViewGroup>(R.id.persistent_sheet_redirect)
private val View.btn_bottomsheet_action get() = findViewById<Button>(R.id.btn_bottomsheet_action)
private val View.tv_bottomsheet_redirect_title get() = findViewById<TextView>(R.id.tv_bottomsheet_redirect_title)
private val View.tv_bottomsheet_redirect_desc get() = findViewById<TextView>(R.id.tv_bottomsheet_redirect_desc)
private val View.tv_bottomsheet_skip get() = findViewById<TextView>(R.id.tv_bottomsheet_skip)

internal class AnimatedBottomSheet(private val steps: List<Step>, private val onSkip: () -> Unit, private val onDismiss: () -> Unit) : BottomSheetDialogFragment() {
	// The framework re-creates a shown sheet through this constructor. Having no steps, such a sheet closes.
	constructor() : this(emptyList(), {}, {})

	// Index of the step next() will hand out. With 3 steps it is 1 after onViewCreated and 3 once
	// the last step is shown, so the next tap closes the sheet.
	private var next = 0

	private fun buildStep(step: Step) {
		// Starts a framework transition on the sheet container before this step's content is
		// changed.
		TransitionManager.beginDelayedTransition(view!!.persistent_sheet_redirect)
		// Runs before the button handler and the texts are replaced.
		step.onStepStart()

		// Replaces the handler of the previous step, so each tap runs only the shown step's
		// onNext.
		view!!.btn_bottomsheet_action.setOnClickListener {
			step.onNext()

			if (next < steps.size) buildStep(next(steps)) else dismiss()
		}

		// A blank title still sets the (blank) text, but the view fades out and ends GONE instead
		// of fading back in.
		view!!.tv_bottomsheet_redirect_title.crossFade(step.title.isNotBlank()) { text = step.title }
		view!!.tv_bottomsheet_redirect_desc.crossFade(step.description.isNotBlank()) { text = step.description }
	}

	// Fades the view out, applies the change, then fades it back in (or leaves it hidden).
	private fun <T : View> T.crossFade(present: Boolean = true, l: T.() -> Unit) {
		// The order is fade out for 300 ms, apply l on the view, then fade in for 300 ms or
		// complete at once, and finally set the visibility.
		RxAnimation
			.sequentially(
				fadeOut(300),
				Completable.fromCallable { l() },
				(if (present) fadeIn(300) else Completable.complete()).doOnComplete { visibility = if (present) View.VISIBLE else View.GONE }
			)
			.subscribe()
	}

	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)

		// This runs on every close, including after skip, where onSkip has already run.
		onDismiss.invoke()
	}

	// Forwards touches outside the sheet to the activity underneath.
	@SuppressLint("ClickableViewAccessibility")
	private fun enableClickPassThroughBackground() {
		// Looks up touch_outside by id in the dialog's decor view; if it is not found, nothing is
		// forwarded.
		dialog?.window?.decorView?.findViewById<View>(R.id.touch_outside)?.setOnTouchListener { v, event ->
			val location = intArrayOf(0, 0)
			v.getLocationOnScreen(location)

			// Shifts the event by the view's screen top. If the view starts at y 80, a touch at y
			// 200 reaches the activity as y 280.
			val matrix = Matrix().apply { setTranslate(0f, location[1].toFloat()) }
			event.transform(matrix)

			activity?.dispatchTouchEvent(event)
			// Returning false lets the touch also reach the dialog's own handling.
			false
		}
	}

	override fun onStart() {
		super.onStart()

		// Clearing the dim keeps the activity behind visible, which matters because touches are
		// forwarded to it.
		dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
	}

	// One step shows OK with no skip, more than one shows Next with skip, and zero steps leaves
	// the layout as inflated.
	private fun setUpNextAndSkipButtons() = when {
		steps.size == 1 ->
			setNextButtonText(R.string.ok).also { hideSkip() }
		steps.size > 1 ->
			setNextButtonText(R.string.next).also { showSkip() }
		else -> {
			/* nothing to do here */
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Closes before any listener or step is set up.
		if (savedInstanceState != null) return dismiss()

		enableClickPassThroughBackground()

		setUpNextAndSkipButtons()

		// Takes step 0 and moves next to 1.
		val step = next(steps)

		this.view!!.tv_bottomsheet_redirect_title.text = step.title
		this.view!!.tv_bottomsheet_redirect_desc.text = step.description
		this.view!!.btn_bottomsheet_action.setOnClickListener {
			step.onNext()

			if (next < steps.size) buildStep(next(steps)) else dismiss()
		}

		this.view!!.tv_bottomsheet_skip.setOnClickListener {
			onSkip()

			dismiss()
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.animated_bottom_sheet, container, false)
	}

	private fun hideSkip() {
		view!!.tv_bottomsheet_skip.visibility = View.GONE
	}

	private fun showSkip() {
		view!!.tv_bottomsheet_skip.visibility = View.VISIBLE
	}

	private fun setNextButtonText(@StringRes text: Int) {
		view!!.btn_bottomsheet_action.setText(text)
	}

	// Returns the next step; past the end it returns the last one and closes the sheet.
	private fun next(list: List<Step>): Step {
		return if (next < list.size) list[next++]
		else list.last().also { dismiss() }
	}
}
