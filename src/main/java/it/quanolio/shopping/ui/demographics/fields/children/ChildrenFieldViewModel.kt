package it.quanolio.shopping.ui.demographics.fields.children

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.api.model.demographics.Child
import it.quanolio.shopping.ui.demographics.validation.ValidationRule.ChildrenValidationError

/**
 * Holds the children field's list. The field's value is the JSON array of the children once the
 * guest has answered (switch on or off), or the stored value until then ("" when there is none).
 */
class ChildrenFieldViewModel : ViewModel() {

    private val content = MutableLiveData<ChildrenFieldContentState>()
    val contentLiveData: LiveData<ChildrenFieldContentState> = content

    private val gson = Gson()
    private var children: MutableList<Child> = mutableListOf()
    private var hasChildren = false
    private var fieldValue = ""

    fun onViewEvent(event: ChildrenFieldEvent) {
        when (event) {
            is ChildrenFieldEvent.InitialData -> {
                children = parseChildren(event.value).toMutableList()
                hasChildren = children.isNotEmpty()
                fieldValue = event.value ?: ""
                emit(shouldUpdateList = true)
            }
            is ChildrenFieldEvent.UpdateHasChildren -> {
                if (event.hasChildren == hasChildren) return
                hasChildren = event.hasChildren
                if (!hasChildren) children.clear()
                emitChanged(shouldUpdateList = true)
            }
            ChildrenFieldEvent.AddChild -> {
                children.add(Child("", ""))
                emitChanged(shouldUpdateList = true)
            }
            is ChildrenFieldEvent.DeleteChild -> {
                if (event.index in children.indices) children.removeAt(event.index)
                emitChanged(shouldUpdateList = true)
            }
            is ChildrenFieldEvent.UpdateName -> {
                if (event.index !in children.indices) return
                children[event.index] = children[event.index].copy(name = event.name)
                emitChanged(shouldUpdateList = false)
            }
            is ChildrenFieldEvent.UpdateBirthDate -> {
                if (event.index !in children.indices) return
                children[event.index] = children[event.index].copy(dateOfBirth = event.birthDate)
                emitChanged(shouldUpdateList = false)
            }
            ChildrenFieldEvent.Validate -> {
                val errors = children.mapIndexedNotNull { index, child ->
                    ChildrenValidationError(index, child.name.isBlank(), child.dateOfBirth.isBlank())
                        .takeIf { it.invalidName || it.invalidBirthDate }
                }
                // A new list (and adapter) so the rows are bound once more with the current texts.
                emit(shouldUpdateList = true, validationErrors = errors)
            }
        }
    }

    private fun emitChanged(shouldUpdateList: Boolean) {
        fieldValue = gson.toJson(children)
        emit(shouldUpdateList)
    }

    // A state equal to the one shown is not sent again: the field forwards each state to the form, whose
    // failed check sends Validate, which would give the same state once more, without end.
    private fun emit(shouldUpdateList: Boolean, validationErrors: List<ChildrenValidationError>? = null) {
        ChildrenFieldContentState(
            childList = children.toList(),
            validationErrors = validationErrors,
            switchValue = hasChildren,
            shouldUpdateList = shouldUpdateList,
            showRootButton = hasChildren && children.isEmpty(),
            fieldValue = fieldValue
        ).takeIf { it != content.value }?.let { content.value = it }
    }

    private fun parseChildren(value: String?): List<Child> =
        runCatching { gson.fromJson<List<Child>?>(value ?: "", object : TypeToken<List<Child>>() {}.type) }
            .getOrNull().orEmpty()
}
