/*
 * Profile field built from a switch and a list of children, with its state held in a
 * ChildrenFieldViewModel. setupField wires the switch and the root add button to view events and
 * then sends InitialData. Once attached, the field observes contentLiveData. Each
 * ChildrenFieldContentState sets the switch, the list, the root button and the row errors, then
 * publishes fieldValue to fieldChanged. Row events go back to the same view model, so every edit
 * flows from the view to the view model and returns as a new content state.
 */
package it.quanolio.shopping.ui.demographics.fields.children

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

import io.reactivex.subjects.PublishSubject

/**
 * This field represents a recycler view where you could add new children
 */
@SuppressLint("ViewConstructor")
class ChildrenField(
    context: Context,
    dynamicField: DynamicField,
    fieldChanged: PublishSubject<UiEvent>,
    displayMode: FieldDisplayMode
) : ProfileField(context, fieldChanged, dynamicField, displayMode) {
    /**
     * Only valid after the first content state arrives. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun getValue(): String = fieldValue

    // Set when the content state is emitted
    private lateinit var fieldValue: String

    override val layout: Int
        get() = R.layout.children_input_field

    override val inputLayout: TextInputLayout
        get() = switchLayout

    private val switch: Switch = view.findViewById(R.id.switch_children)
    private val switchLayout: TextInputLayout by lazy {
        view.findViewById(R.id.switch_layout_children)
    }

    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.child_list)
    }

    private val addButton: View = view.findViewById(R.id.button_add)

    /**
     * On first access the view tree must have a ViewModelStoreOwner, or `!!` throws. Fields that
     * share an owner get the same instance.
     */
    private val viewModel: ChildrenFieldViewModel by lazy {
        ViewModelProvider(findViewTreeViewModelStoreOwner()!!).get(ChildrenFieldViewModel::class.java)
    }

    override fun configIconMode() {
        val icon = view.findViewById<TextView>(R.id.description_icon_mode)
        icon.setText(dynamicField.description)
        icon.show()
    }

    override fun setHint(hint: String, focusChanged: Boolean) {
        // no hint in children mode
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If the view tree has no lifecycle owner, no content state ever reaches this view.
        findViewTreeLifecycleOwner()?.let {
            viewModel.contentLiveData.observe(it) { contentState ->
                handleContentState(contentState)
            }
        }

    }

    override fun setupField() {
        addButton.setOnClickListener { viewModel.onViewEvent(ChildrenFieldEvent.AddChild) }
        switch.text = dynamicField.name
        // This listener also fires when handleContentState changes isChecked, which sends
        // UpdateHasChildren back to the view model.
        switch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onViewEvent(ChildrenFieldEvent.UpdateHasChildren(isChecked))
        }
        // Sent last, so the listeners above are already in place.
        viewModel.onViewEvent(ChildrenFieldEvent.InitialData(dynamicField.value, displayMode))
    }

    override fun displayError(error: String) {
        // trigger field validation, ignore error which is not used here
        viewModel.onViewEvent(ChildrenFieldEvent.Validate)
    }

    private fun handleContentState(contentState: ChildrenFieldContentState) {
        fieldValue = contentState.fieldValue
        switch.isChecked = contentState.switchValue
        // A new adapter is created only when the state asks for it. Otherwise the existing rows
        // stay in place and only their errors may change.
        if (contentState.shouldUpdateList) {
            // Takes focus away from any row being edited before the rows are replaced.
            recyclerView.clearFocus()
            recyclerView.adapter =
                ChildListAdapter(contentState.childList, this::actionListener)
        }
        if (contentState.showRootButton) {
            addButton.show()
        } else {
            addButton.gone()
        }

        // A null list keeps the current row errors. The cast needs an adapter set by this state or
        // an earlier one.
        contentState.validationErrors?.let {
            (recyclerView.adapter as ChildListAdapter).showValidationErrors(it)
        }

        // Every content state publishes the value, even when it is unchanged.
        fieldChanged.onNext(
            ProfileUiEvent.ValueChange.Demographics(
                key = dynamicField.key,
                value = contentState.fieldValue,
            )
        )
    }

    /**
     * Passed to each ChildListAdapter as its row callback.
     */
    private fun actionListener(action: ChildrenFieldEvent) {
        viewModel.onViewEvent(action)
    }
}
