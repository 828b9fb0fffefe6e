/*
 * Fills an AnimationDialogBuilder from the block and shows the resulting sheet; the block must
 * assign steps, which is lateinit.
 */
@file:JvmName("AnimatedBottomSheetKt")

package it.quanolio.shopping.util.widgets

import androidx.fragment.app.Fragment

internal fun Fragment.createAnimatedBottomSheet(block: AnimationDialogBuilder.() -> Unit) {
	val data = AnimationDialogBuilder()
	data.block()

	val dialog = AnimatedBottomSheet(data.steps, data.onSkip, data.onDismiss)
	dialog.show(requireActivity().supportFragmentManager, dialog.tag)
}
