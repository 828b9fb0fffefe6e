/*
 * Integer input for one demographic profile field, built on ProfileField. Once the field is
 * attached, the base class calls setupField. It loads the stored value into the EditText, then
 * reports later user edits and focus changes as Demographics events on the shared fieldChanged
 * subject. Hints and errors go through integerLayout, which the base class reaches via
 * inputLayout.
 */
package it.quanolio.shopping.ui.demographics.fields

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.util.widgets.appendStar
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.subjects.PublishSubject

@SuppressLint("ViewConstructor")
internal class IntegerField(
    context: Context,
    dynamicField: DynamicField,
    fieldChanged: PublishSubject<UiEvent>,
    displayMode: FieldDisplayMode
) : ProfileField(context, fieldChanged, dynamicField, displayMode) {

    /**
     * This lookup runs at construction, not lazily like the one below, so reading view here
     * inflates the layout into this field straight away. The base class declares view as lazy, so
     * it can be read in this initializer.
     */
    private val integerValue: EditText = view.findViewById(R.id.edit_text_integer)
    private val integerLayout: TextInputLayout by lazy {
        view.findViewById(R.id.edit_text_layout_int)
    }

    override val inputLayout: TextInputLayout
        get() = integerLayout

    override val layout: Int
        get() = R.layout.integer_input_field

    override fun getValue(): String = integerValue.text.toString()

    override fun setupField() {
        // The text is set before textChanges is subscribed, and skipInitialValue drops the text
        // replayed on subscription, so loading the stored value is never reported as an edit.
        integerValue.setText(dynamicField.value)

        // Text changes, without the initial value
        integerValue.textChanges()
            .skipInitialValue()
            .map {
                ProfileUiEvent.ValueChange.Demographics(
                    dynamicField.key,
                    integerValue.text.toString()
                )
            }
            .subscribe(fieldChanged)

        // This fires both when focus is gained and when it is lost, each time with the current
        // text, so listeners can use hasFocus to tell when editing ends.
        integerValue.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                fieldChanged.onNext(
                    ProfileUiEvent.FocusChange.Demographics(
                        key = dynamicField.key,
                        hasFocus,
                        value = integerValue.text.toString()
                    )
                )
            }
    }

    override fun setHint(hint: String, required: Boolean) {
        integerLayout.hint = if (required) hint.appendStar() else hint
    }
}
