/*
 * Free-text input for one demographic profile field, wired the same way as the integer field. Once
 * the field is attached, setupField loads the stored value into the EditText. It then reports each
 * later edit as a ValueChange and each focus gain or loss as a FocusChange on the shared
 * fieldChanged subject. Both views are looked up lazily, and setHint reaches stringLayout on every
 * attach, so inflation happens by then at the latest.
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
internal class StringField(
    context: Context,
    dynamicField: DynamicField,
    fieldChanged: PublishSubject<UiEvent>,
    displayMode: FieldDisplayMode
) : ProfileField(context, fieldChanged, dynamicField, displayMode) {

    private val stringValue: EditText by lazy {
        view.findViewById(R.id.edit_text_string)
    }

    private val stringLayout: TextInputLayout by lazy {
        view.findViewById<TextInputLayout>(R.id.edit_text_layout_string)
    }

    override val inputLayout: TextInputLayout
        get() = stringLayout

    override val layout: Int
        get() = R.layout.string_input_field

    override fun getValue(): String = stringValue.text.toString()

    override fun setupField() {
        // The text is set before subscribing, and skip(1) drops the text that textChanges emits on
        // subscription, so the stored value is not echoed back as an edit.
        stringValue.setText(dynamicField.value)

        // Text changes, skipping the first emission
        stringValue.textChanges()
            .skip(1)
            .map {
                ProfileUiEvent.ValueChange.Demographics(
                    dynamicField.key,
                    stringValue.text.toString()
                )
            }
            .subscribe(fieldChanged)

        stringValue.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                fieldChanged.onNext(
                    ProfileUiEvent.FocusChange.Demographics(
                        key = dynamicField.key,
                        hasFocus,
                        value = stringValue.text.toString()
                    )
                )
            }
    }

    override fun setHint(hint: String, required: Boolean) {
        // This runs on every attach, so a changed required flag shows up on the next attach.
        stringLayout.hint = if (required) hint.appendStar() else hint
    }
}
