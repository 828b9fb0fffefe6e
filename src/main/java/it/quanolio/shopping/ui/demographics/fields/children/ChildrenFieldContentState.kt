package it.quanolio.shopping.ui.demographics.fields.children

import it.quanolio.shopping.api.model.demographics.Child
import it.quanolio.shopping.ui.demographics.validation.ValidationRule.ChildrenValidationError

/**
 * UI state model for [ChildrenField], defines the children displayed.
 */
data class ChildrenFieldContentState(
    val childList: List<Child>,
    val validationErrors: List<ChildrenValidationError>?,
    val switchValue: Boolean,
    val shouldUpdateList: Boolean,
    val showRootButton: Boolean,
    val fieldValue: String
)
