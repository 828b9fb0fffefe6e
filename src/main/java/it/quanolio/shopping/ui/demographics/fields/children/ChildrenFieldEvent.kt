package it.quanolio.shopping.ui.demographics.fields.children

import it.quanolio.shopping.ui.demographics.FieldDisplayMode

/**
 * What the children field and its rows send to [ChildrenFieldViewModel]; index is the row's place
 * in the child list.
 */
sealed class ChildrenFieldEvent {
    object AddChild : ChildrenFieldEvent()
    object Validate : ChildrenFieldEvent()
    data class UpdateHasChildren(val hasChildren: Boolean) : ChildrenFieldEvent()
    data class InitialData(val value: String?, val mode: FieldDisplayMode) : ChildrenFieldEvent()
    data class UpdateName(val index: Int, val name: String) : ChildrenFieldEvent()
    data class UpdateBirthDate(val index: Int, val birthDate: String) : ChildrenFieldEvent()
    data class DeleteChild(val index: Int) : ChildrenFieldEvent()
}
