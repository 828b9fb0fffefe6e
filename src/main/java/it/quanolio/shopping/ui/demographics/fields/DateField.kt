/*
 * Shows a profile date field that is filled only through a date picker and keeps its value as the
 * text in the box. setupField writes any stored value first, then makes the box non-editable,
 * wires a tap to report focus and open the picker, and subscribes to later text changes. Each
 * change goes to fieldChanged as focus lost and then as a value change carrying the raw text,
 * which getValue also returns.
 */
package it.quanolio.shopping.ui.demographics.fields

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.DatePickerProvider
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import it.quanolio.shopping.util.widgets.appendStar
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.subjects.PublishSubject
import java.util.Calendar

@SuppressLint("ViewConstructor")
class DateField(
    context: Context,
    dynamicField: DynamicField,
    fieldChanged: PublishSubject<UiEvent>,
    displayMode: FieldDisplayMode
) : ProfileField(
    context,
    fieldChanged,
    dynamicField = dynamicField,
    displayMode
) {

    private val dateLayout by lazy { view.findViewById<TextInputLayout>(R.id.edit_text_layout_date) }
    private val dateET by lazy { view.findViewById<EditText>(R.id.edit_text_date) }

    private fun setInitialValue() {
        // The stored text is set as it is, without parsing; a null value leaves the box empty.
        dynamicField.value?.let { text ->
            dateET.setText(text)
        }
    }

    private fun setupDateField(text: EditText) {
        text.apply {
            isFocusable = false
            inputType = InputType.TYPE_NULL
        }

        setupDatePicker(text)

        // skipInitialValue drops the text present at subscription, which is the value set by
        // setInitialValue, because setupField calls that first.
        text.textChanges().skipInitialValue()
            .doOnNext { fieldChanged.onNext(ProfileUiEvent.FocusChange.Demographics(dynamicField.key, false, it.toString())) }
            .map { ProfileUiEvent.ValueChange.Demographics(dynamicField.key, it.toString()) }
            .subscribe(fieldChanged)
    }

    // Limits the picker by the first BeforeOrEqual validation rule, if any.
    private fun setupDatePicker(editText: EditText) {
        // The match compares exact classes, so a subclass of BeforeOrEqual is not picked; with no
        // such rule, null goes to the provider.
        val minDate: Calendar? =
            dynamicField.validation.find { it::class == ValidationRule.BeforeOrEqual::class }
                ?.let {
                    // Copies the rule's maxDate into a new Calendar.
                    return@let Calendar.getInstance()
                        .apply {
                            time = (it as ValidationRule.BeforeOrEqual).maxDate
                        }
                }

        // The picker is created once here and reused on every tap.
        val datePicker = DatePickerProvider.getEditTextDatePicker(editText, minDate)

        editText.setOnClickListener {
            // Reports focus gained with the current text, which is empty until a date is chosen.
            fieldChanged.onNext(ProfileUiEvent.FocusChange.Demographics(dynamicField.key, true, dateET.text.toString()))
            datePicker.show()
        }
    }

    override fun getValue(): String = dateET.text.toString()
    override val inputLayout: TextInputLayout get() = dateLayout

    override fun setupField() {
        setInitialValue()
        setupDateField(dateET)
    }

    override val layout get() = R.layout.profile_field_date

    override fun setHint(hint: String, isRequired: Boolean) {
        dateLayout.hint = if (isRequired) hint.appendStar() else hint
    }
}
