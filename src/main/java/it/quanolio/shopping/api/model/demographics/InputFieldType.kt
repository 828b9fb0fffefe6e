package it.quanolio.shopping.api.model.demographics

import it.quanolio.shopping.ui.demographics.validation.ValidationRule

/**
 * The kind of input a field asks for. supportedValidationRules lists the rule classes a field of
 * this kind can check; a field with any other rule is shown as Unknown (see InputFieldTypeParser).
 */
sealed class InputFieldType(val supportedValidationRules: List<Class<*>>) {
    object Integer : InputFieldType(
        listOf(ValidationRule.Required::class.java, ValidationRule.Integer::class.java, ValidationRule.Between::class.java)
    )

    object String : InputFieldType(
        listOf(ValidationRule.Required::class.java, ValidationRule.Between::class.java)
    )

    object Date : InputFieldType(
        listOf(ValidationRule.Required::class.java, ValidationRule.Date::class.java, ValidationRule.BeforeOrEqual::class.java)
    )

    /**
     * The value is a JSON array of the first and the last name.
     */
    object Name : InputFieldType(
        listOf(ValidationRule.Required::class.java, ValidationRule.Strings::class.java)
    )

    /**
     * The value is a JSON array of Child.
     */
    object Children : InputFieldType(
        listOf(ValidationRule.Required::class.java, ValidationRule.ChildrenValidationRule::class.java)
    )

    /**
     * The value is the index of the chosen entry of choiceList.
     */
    data class Choice(val choiceList: List<kotlin.String>) : InputFieldType(
        listOf(ValidationRule.Required::class.java, ValidationRule.Integer::class.java)
    )

    object Unknown : InputFieldType(emptyList())
}
