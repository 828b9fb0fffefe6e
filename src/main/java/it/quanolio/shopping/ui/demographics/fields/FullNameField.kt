/*
 * Edits a full-name profile value as two boxes, first and last name, which readNameString splits
 * out of one string and createNameString joins back together. setupField fills both boxes from the
 * stored value, then combines their text changes into one joined string that is published on
 * fieldChanged as a value change. Errors and hints are spread over both boxes, while the
 * first-name layout serves as the field's inputLayout.
 */
package it.quanolio.shopping.ui.demographics.fields

import android.annotation.SuppressLint
import android.content.Context
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.Observable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.ui.demographics.parser.createNameString
import it.quanolio.shopping.ui.demographics.parser.readNameString
import it.quanolio.shopping.util.widgets.appendStar
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.subjects.PublishSubject

@SuppressLint("ViewConstructor")
class FullNameField(
    context: Context,
    dynamicField: DynamicField,
    fieldChanged: PublishSubject<UiEvent>,
    displayMode: FieldDisplayMode
) : ProfileField(
    context,
    fieldChanged,
    dynamicField,
    displayMode
) {

    private val firstNameET by lazy { view.findViewById<EditText>(R.id.edit_text_first_name) }
    private val firstNameLayout by lazy { view.findViewById<TextInputLayout>(R.id.edit_text_layout_first_name) }
    private val lastNameET by lazy { view.findViewById<EditText>(R.id.edit_text_last_name) }
    private val lastNameLayout by lazy { view.findViewById<TextInputLayout>(R.id.edit_text_layout_last_name) }

    private fun setInitialValues() {
        dynamicField.value?.let { fullName ->
            firstNameET.setText(readNameString(fullName)[0])
            // Reads entries 0 and 1, so the parsed result needs at least two entries.
            lastNameET.setText(readNameString(fullName)[1])
        }
    }

    override fun displayError(error: String) {
        // For a required field only the first blank box is marked: if both are blank only the
        // first name gets the error, and if neither is blank no error is shown. Non-required
        // fields use the base behaviour.
        if (dynamicField.isRequired()) {
            when {
                firstNameET.text.isBlank() -> {
                    firstNameET.error = error
                }
                lastNameET.text.isBlank() -> {
                    lastNameET.error = error
                }
            }
        } else {
            super.displayError(error)
        }
    }

    /**
     * Uses the same createNameString as the change stream, so getValue matches the last published
     * value.
     */
    override fun getValue() =
        createNameString(firstNameET.text, lastNameET.text)

    override val inputLayout: TextInputLayout get() = firstNameLayout

    override val layout get() = R.layout.profile_field_name

    override fun setHint(hint: String, isRequired: Boolean) {
        // The hint argument is ignored; both boxes use fixed first-name and last-name strings,
        // starred when required.
        if (isRequired) {
            firstNameLayout.hint = context.getString(R.string.first_name).appendStar()
            lastNameLayout.hint = context.getString(R.string.last_name).appendStar()
        } else {
            firstNameLayout.hint = context.getString(R.string.first_name)
            lastNameLayout.hint = context.getString(R.string.last_name)
        }
    }

    override fun setupField() {

        setInitialValues()

        // Skips the combined value emitted right after subscribing.
        Observable.combineLatest(firstNameET.textChanges(), lastNameET.textChanges()) { firstName, lastName ->
            createNameString(firstName, lastName)
        }.skip(1)
            .map { ProfileUiEvent.ValueChange.Demographics(dynamicField.key, it) }
            .subscribe(fieldChanged)
    }
}
