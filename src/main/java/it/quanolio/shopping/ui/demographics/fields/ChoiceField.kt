/*
 * Presents a profile field whose answer is picked from a fixed list in a dialog, and stores the
 * position of the chosen entry rather than its text. setupField first restores the stored index
 * into a read-only text box. A tap then reports focus and opens the dialog, and picking an entry
 * writes its text into the box. Each later text change is mapped back to an index, reported as
 * focus lost, closes the dialog and is published on fieldChanged as a value change. getValue uses
 * the same text-to-index mapping.
 */
package it.quanolio.shopping.ui.demographics.fields

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.InputFieldType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.util.widgets.appendStar
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.subjects.PublishSubject

@SuppressLint("ViewConstructor")
class ChoiceField(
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

    private val choiceLayout by lazy { view.findViewById<TextInputLayout>(R.id.edit_text_layout_choice) }
    private val choiceET by lazy { view.findViewById<EditText>(R.id.edit_text_choice) }

    /**
     * Built once on first use and reused after that; the listener only sets the text, so the
     * textChanges pipeline in setupField does the reporting and dismissing.
     */
    private val choiceDialog by lazy {
        SimpleChoiceDialogFragment.newInstance(
            object : OnChoiceItemClickListener {
                override fun onChoiceItemClicked(choice: String) {
                    choiceET.setText(choice)
                }
            },
            this.choicesList as ArrayList<String>
        )
    }

    // Walks the ContextWrapper chain to find the hosting activity.
    private fun scanForActivity(context: Context): AppCompatActivity? {
        // Unwraps baseContext until an AppCompatActivity turns up; any other Context ends the
        // search with null, and then showChoicesDialog does nothing.
        return when (context) {
            is AppCompatActivity -> context
            is ContextWrapper -> scanForActivity(context.baseContext)
            else -> null
        }
    }

    // The stored value is the index of the selected choice.
    private fun setInitialValue() {
        // A null value leaves the box untouched.
        dynamicField.value?.let { value ->
            if (choicesList.lastIndex >= value.toInt()) {
                choiceET.setText(choicesList[value.toInt()])
            } else {
                choiceET.setText(null)
            }
        }
    }

    private fun showChoicesDialog() {
        val activity = scanForActivity(context)
        activity?.supportFragmentManager?.let {
            choiceDialog.show(it, null)
        }
    }

    /**
     * With choices [Red, Green, Blue], the text "Green" gives "1"; text not in the list gives ""
     * rather than "-1".
     */
    override fun getValue() = choicesList.indexOf(choiceET.text.toString()).takeIf {
        it > -1
    }?.toString() ?: ""

    private val choicesList get() = (dynamicField.type as InputFieldType.Choice).choiceList
    override val inputLayout get() = choiceLayout
    override val layout get() = R.layout.choice_input_field

    override fun setupField() {

        setInitialValue()

        choiceET.apply {
            // Turning off focus and using TYPE_NULL keep the keyboard closed, so text only arrives
            // through the dialog.
            isFocusable = false
            inputType = InputType.TYPE_NULL
            setOnClickListener {
                // Reports focus gained with the current index, which is "-1" while the box is
                // empty.
                fieldChanged.onNext(
                    ProfileUiEvent.FocusChange.Demographics(
                        dynamicField.key,
                        true,
                        choiceET.text.toString().let { choiceString ->
                            choicesList.indexOf(choiceString).toString()
                        }
                    )
                )
                showChoicesDialog()
            }

            // skipInitialValue drops the text present at subscription, which includes the value
            // restored by setInitialValue just before, so only later selections are reported; each
            // one sends FocusChange with false before ValueChange with the same index.
            choiceET.textChanges().skipInitialValue()
                .map { text ->
                    choicesList.indexOf(text.toString())
                }.doOnNext { index ->
                    fieldChanged.onNext(
                        ProfileUiEvent.FocusChange.Demographics(
                            dynamicField.key,
                            false,
                            index.toString()
                        )
                    )
                    choiceDialog.dismiss()
                }
                .map { index -> ProfileUiEvent.ValueChange.Demographics(dynamicField.key, index.toString()) }
                .subscribe(fieldChanged)
        }
    }

    override fun setHint(hint: String, isRequired: Boolean) {
        // A required field gets appendStar on its hint text.
        choiceLayout.hint = if (isRequired) hint.appendStar() else hint
    }

}
