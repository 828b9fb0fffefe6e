/*
 * Collects the steps and the skip and dismiss callbacks that are handed to the sheet; each step is
 * built from a StepBuilder block.
 */
package it.quanolio.shopping.util.widgets

internal class AnimationDialogBuilder {
	lateinit var steps: List<Step>

	var onSkip: () -> Unit = { }
	var onDismiss: () -> Unit = { }

	inline fun step(block: StepBuilder.() -> Unit): Step {
		val data = StepBuilder()
		data.block()

		return Step(data.title, data.description, data.onNext, data.onStepStart)
	}

	/**
	 * a + b + c also works: this gives a two-item list, and the standard Collection.plus then
	 * appends c.
	 */
	operator fun Step.plus(step: Step): List<Step> = listOf(this, step)

	fun singleStepFlow(step: Step) {
		steps = listOf(step)
	}
}
