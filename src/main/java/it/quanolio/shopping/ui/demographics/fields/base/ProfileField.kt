/*
 * Base for demographic profile inputs: a vertical LinearLayout that inflates a subclass layout
 * into itself. Its onAttachedToWindow applies the display mode, sets the hint and calls setupField
 * once. Subclasses supply the layout, the TextInputLayout that carries hint, help icon and errors,
 * the current value, and the event wiring to fieldChanged. Callers check input with validate or
 * validateRequired.
 */
package it.quanolio.shopping.ui.demographics.fields.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import io.reactivex.subjects.PublishSubject

abstract class ProfileField(
    context: Context,
    val fieldChanged: PublishSubject<UiEvent>,
    val dynamicField: DynamicField,
    protected val displayMode: FieldDisplayMode
) : LinearLayout(context) {

    private var isSetup: Boolean = false

    protected val title: TextView by lazy { view.findViewById(R.id.title) }

    protected val description: TextView by lazy { view.findViewById(R.id.description) }

    /**
     * LayoutInflater with attachToRoot true adds the inflated views to this and returns this, so
     * view is the field itself and lookups search its children.
     */
    protected val view by lazy { inflate(layout) }

    abstract val inputLayout: TextInputLayout

    fun hideError() {
        inputLayout.error = null
    }

    @get:LayoutRes
    protected abstract val layout: Int

    protected abstract fun setHint(hint: String, required: Boolean)

    abstract fun getValue(): String

    abstract fun setupField()

    private fun configMode(mode: FieldDisplayMode) {
        // PLAIN hides the header. ICON also hides it and, when showHelp is set, moves the title
        // and description into a dialog behind the end icon. HEADER shows them above the input.
        // Any other mode leaves visibility as the layout defines it.
        when (mode) {
            FieldDisplayMode.PLAIN -> hideHeader()
            FieldDisplayMode.ICON -> {
                hideHeader()
                if (dynamicField.showHelp)
                    configIconMode()
            }
            FieldDisplayMode.HEADER -> showHeader()
            else -> return
        }
    }

    private fun hideHeader() {
        title.visibility = GONE
        description.visibility = GONE
    }

    private fun showHeader() {
        title.text = dynamicField.title
        description.text = dynamicField.description

        title.visibility = VISIBLE
        description.visibility = VISIBLE
    }

    private fun showIconDialog() {
        AlertDialog.Builder(view.context)
            .setTitle(dynamicField.title)
            .setMessage(dynamicField.description)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    open fun configIconMode() {
        inputLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM

        val endIcon: Drawable? = inputLayout.context.getDrawable(R.drawable.no_checkin)
        endIcon?.setTint(ContextCompat.getColor(inputLayout.context, R.color.action))

        inputLayout.endIconDrawable = endIcon
        inputLayout.setEndIconOnClickListener {
            showIconDialog()
        }
    }

    @CallSuper
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        orientation = VERTICAL

        configMode(displayMode)
        setHint(dynamicField.name, dynamicField.isRequired)

        // A view can be attached more than once, for example after being removed and added again.
        // Mode and hint are reapplied each time, but setupField runs only once, so the stored
        // value is not reloaded and subscriptions are not duplicated.
        if (!isSetup) {
            setupField()
            isSetup = true
        }
    }

    fun validate(): Boolean {
        // Every rule runs, and each failing rule yields a message, but only the first is shown.
        // For example, if the second and third of three rules fail, the second rule's message
        // appears.
        val errors: List<String> = dynamicField.validation
            .map { rule ->
                if (rule.validate(getValue())) null
                else rule.getErrorMessage(context)
            }.filterNotNull()

        if (errors.isEmpty())
            return true

        displayError(errors.first())
        return false
    }

    fun validateRequired(): Boolean {
        // Only Required rules count here. The map step runs all of them before the all check, so
        // each failure displays its message and the last one shown stays. With no Required rules,
        // the result is true.
        return dynamicField.validation
            .filterIsInstance<ValidationRule.Required>()
            .map {
                val validate: Boolean = it.validate(getValue())
                if (!validate) {
                    displayError(it.getErrorMessage(context))
                }
                validate
            }
            .all { it }
    }

    private fun inflate(@LayoutRes layoutId: Int): View =
        LayoutInflater.from(context).inflate(layoutId, this, true)

    open fun displayError(error: String) {
        inputLayout.error = error
    }

}
