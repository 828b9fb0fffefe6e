/*
 * Shows one editable row per Child, with a name, a birth date, an add button and a delete button.
 * Each edit or click is sent to actionListener as a ChildrenFieldEvent carrying the row's
 * position. The adapter never changes dataSet itself, so the list only changes when the owner
 * supplies new data. Errors passed to showValidationErrors are matched to rows by index when each
 * row is bound. The text watchers kept on the ViewHolder are swapped on every bind, so a recycled
 * row reports edits only for its current position.
 */
package it.quanolio.shopping.ui.demographics.fields.children

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.Child
import it.quanolio.shopping.ui.demographics.DatePickerProvider
import it.quanolio.shopping.ui.demographics.validation.ValidationRule.ChildrenValidationError
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class ChildListAdapter(
    private val dataSet: List<Child>,
    private val actionListener: (ChildrenFieldEvent) -> Unit
) :
    RecyclerView.Adapter<ChildListAdapter.ViewHolder>() {

    /**
     * Errors from the last showValidationErrors call. An empty list means no row shows an error.
     */
    private var validationErrors: List<ChildrenValidationError> = emptyList()

    fun showValidationErrors(errors: List<ChildrenValidationError>) {
        validationErrors = errors
        // Rebinds every row so each one applies its own error again.
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val childName: EditText = view.findViewById(R.id.edit_text_first_name)
        val birthDate: EditText = view.findViewById(R.id.edit_text_date)
        val addButton: QuanolioButton = view.findViewById(R.id.button_add)
        val deleteButton: View = view.findViewById(R.id.button_delete)
        // The watchers of the row's last binding, removed when the row is bound again.
        var nameWatcher: TextWatcher? = null
        var birthDateWatcher: TextWatcher? = null
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.child_list_item, viewGroup, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val child = dataSet[position]

        viewHolder.childName.run {
            // The old watcher is removed before setText, and the new one is added after it, so
            // filling the row in code never sends an UpdateName event.
            removeTextChangedListener(viewHolder.nameWatcher)
            setText(child.name)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(p0: Editable?) {
                    // position is the position at bind time, and the value is the EditText's
                    // current text.
                    actionListener(
                        ChildrenFieldEvent.UpdateName(
                            position,
                            text.toString()
                        )
                    )
                }
            }.also { viewHolder.nameWatcher = it })
            // find takes the first error whose index matches this row. The message is shown only
            // if that error has invalidName; otherwise error is set to null, which clears any
            // earlier message.
            error = validationErrors.find { it.index == position }?.takeIf { it.invalidName }
                ?.run { context.getString(R.string.field_required) }
        }

        viewHolder.birthDate.run {
            removeTextChangedListener(viewHolder.birthDateWatcher)
            setText(child.dateOfBirth)
            // With no focus and TYPE_NULL the keyboard never opens, so a click opens the date
            // picker created for this EditText.
            isFocusable = false
            inputType = InputType.TYPE_NULL
            setOnClickListener { DatePickerProvider.getEditTextDatePicker(this).show() }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(p0: Editable?) {
                    actionListener(
                        ChildrenFieldEvent.UpdateBirthDate(
                            position,
                            text.toString()
                        )
                    )
                    // A non-empty date clears the required message at once. An empty value keeps
                    // any message until the next validation.
                    if (!text.isNullOrEmpty()) {
                        error = null
                    }
                }
            }.also { viewHolder.birthDateWatcher = it })
            error = validationErrors.find { it.index == position }?.takeIf { it.invalidBirthDate }
                ?.run { context.getString(R.string.field_required) }
        }

        viewHolder.addButton.run {
            // Only the last row shows its add button. For example, with three children, positions
            // 0 and 1 hide it and position 2 shows it.
            if (position < itemCount - 1) {
                gone()
            } else {
                show()
                setOnClickListener {
                    actionListener(
                        ChildrenFieldEvent.AddChild
                    )
                }
            }
        }

        // Sends the position the row had at bind time.
        viewHolder.deleteButton.setOnClickListener {
            actionListener(
                ChildrenFieldEvent.DeleteChild(position)
            )
        }
    }

    // Return the size of the dataset (invoked by the layout manager)
    override fun getItemCount() = dataSet.size

}
