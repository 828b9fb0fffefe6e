package it.quanolio.shopping.api.model.demographics

import it.quanolio.shopping.ui.demographics.validation.ValidationRule

/**
 * One profile question. value is null while the guest has not answered it; type and validation
 * come from the server's strings, e.g. "choice:a,b" and "required|integer" (see
 * DynamicFieldSerializer).
 */
data class DynamicField(
    val key: String,
    val value: String?,
    val type: InputFieldType,
    val validation: List<ValidationRule>,
    val name: String,
    val title: String?,
    val description: String?,
    val showHelp: Boolean
)

val DynamicField.isRequired: Boolean
    get() = ValidationRule.Required in validation

@JvmName("isRequiredField")
fun DynamicField.isRequired(): Boolean = isRequired

/**
 * True once the field holds an answer.
 */
fun DynamicField.haValue(): Boolean = !value.isNullOrEmpty()
