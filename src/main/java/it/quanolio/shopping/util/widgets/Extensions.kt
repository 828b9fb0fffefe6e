/*
 * Provides small extension helpers shared by UI code. They cover string casing, dialog button
 * setup, resource lookup on fragments and contexts, action bar back buttons, child fragment swaps,
 * editor Done handling, elapsed-time checks, view visibility and delayed execution. The helpers
 * are independent of each other and hold no shared state.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.ButtonsDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import java.util.Date

fun String.appendStar(): String = "$this *"

// No-op.
fun isDebug(action: () -> Unit) {
}

/**
 * Capitalises only when the language equals the app's locale string resource and the text has no
 * uppercase letter, e.g. "apple" becomes "Apple" while "iPhone" stays as is.
 */
fun String.capitalizeFor(language: String): String {
    val shouldUppercase = language == QuanolioApplication.appContext.resources.getString(R.string.locale)
    return if (shouldUppercase && !containsUpperCase()) {
        this.capitalize()
    } else {
        this
    }
}

fun String.containsUpperCase(): Boolean {
    for (char in this) {
        if (char.isUpperCase()) return true
    }
    return false
}

fun AlertDialog.Builder.configButtons(buttonsDialogState: ButtonsDialogState<out DialogType>,
                                      clickAction: (DialogType, DialogButtonType) -> Unit
                                      = { _, _ -> }
                                      ): AlertDialog.Builder =
        apply {
            // Each button is added only when its config is Shown; Hidden leaves the builder
            // untouched. A click reports the dialog type and which button was pressed.
            when (val configState = buttonsDialogState.positiveButtonConfig) {
                is DialogButtonConfig.Shown -> setPositiveButton(configState.text) { _, _ ->
                    clickAction(buttonsDialogState.dialogType, DialogButtonType.Positive)
                }
                DialogButtonConfig.Hidden -> Unit
            }
            when (val configState = buttonsDialogState.negativeButtonConfig) {
                is DialogButtonConfig.Shown -> setNegativeButton(configState.text) { _, _ ->
                    clickAction(buttonsDialogState.dialogType, DialogButtonType.Negative)
                }
                DialogButtonConfig.Hidden -> Unit
            }
        }

fun Fragment.getColor(@ColorRes color: Int) = ContextCompat.getColor(requireContext(), color)

fun Fragment.getDrawable(@DrawableRes drawable: Int) =
        ContextCompat.getDrawable(requireContext(), drawable)

/**
 * Any exception from the lookup yields the default, which is empty unless one is passed.
 */
fun Context.getStringSafe(@StringRes stringRes: Int,
                          default: String = ""): String =
        try {
            getString(stringRes, 0)
        } catch (t: Exception) {
            default
        }

fun Context.getTintedDrawable(@DrawableRes drawable: Int,
                              @ColorRes color: Int
                              ): Drawable? =
        ContextCompat.getDrawable(this, drawable)?.apply {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            mutate()
            setTint(ContextCompat.getColor(this@getTintedDrawable, color))
        }

fun ActionBar.hideBackButton() {
    setDisplayHomeAsUpEnabled(false)
}

fun ActionBar.showBackButton() {
    setDisplayHomeAsUpEnabled(true)
}

fun ActionBar.showCustomBackButton(customIcon: Drawable) {
    setHomeAsUpIndicator(customIcon)
    setDisplayHomeAsUpEnabled(true)
}

fun ActionBar.showDefaultBackButton() {
    // Passing 0 restores the theme's default up indicator.
    setHomeAsUpIndicator(0)
    setDisplayHomeAsUpEnabled(true)
}

fun Fragment.startFragment(@IdRes id: Int,
                           fragment: Fragment,
                           tag: String? = null) {
    // Replaces whatever occupies the container id in the child fragment manager; commit schedules
    // the change and does not run it immediately.
    childFragmentManager.beginTransaction().apply {
        replace(id, fragment, tag)
    }.commit()
}

/**
 * Returns a new list from plus; the receiver itself is left unchanged.
 */
fun <T> MutableList<T>.addIfNotNull(element: T?): List<T> =
        if (element != null) this + element else this

fun <T> withNotNull(value: T?, block: (T) -> Unit) {
    value?.let(block)
}

fun EditText.onDone(callback: () -> Unit) {
    // Only the Done action is consumed (true); any other action returns false so default handling
    // still runs.
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            callback()
            true
        } else false
    }
}

/**
 * A null date counts as passed. The comparison is strict, so exactly 5000 ms elapsed against
 * millis 5000 gives false.
 */
fun Date?.passedAtLeast(millis: Long) =
        if (this == null) true
        else (Date().time - this.time) > millis

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun withDelay(millis: Long, block: () -> Unit) {
    // The no-argument Handler binds to the calling thread's Looper, so the block runs on that
    // thread after the delay.
    Handler().postDelayed({ block() }, millis)
}
