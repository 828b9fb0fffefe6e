/*
 * Turns a type string such as "choice:a,b" into an InputFieldType. It splits the string into a
 * name and comma-separated values, maps the name to a type and then rejects the type if any parsed
 * validation rule is not in that type's supported list. Unrecognised names and unsupported rules
 * both give Unknown.
 */
package it.quanolio.shopping.ui.demographics.parser

import androidx.compose.runtime.internal.StabilityInferred
import it.quanolio.shopping.api.model.demographics.InputFieldType
import it.quanolio.shopping.ui.demographics.validation.ValidationRule

@StabilityInferred(parameters = 0)
class InputFieldTypeParser {

  /**
   * [typeJsonString]: examples:
   *  "integer", "string"
   *  For example:
   *  "choice:alcohol,drugs" indicates Choice input type with values [alcohol, drugs]
   */
  operator fun invoke(
    typeJsonString: String,
    validationRules: List<ValidationRule>
  ): InputFieldType {
    val name = typeJsonString.substringBefore(":")
    // With no colon, substringAfter returns the whole string, so "integer" gives ["integer"].
    // "choice:alcohol,drugs" gives ["alcohol", "drugs"].
    val values = typeJsonString.substringAfter(":").split(",")

    return getInputType(name, values, validationRules)
  }

  private fun getInputType(
    typeName: String,
    typeValues: List<String>,
    validationRules: List<ValidationRule>
  ): InputFieldType {
    val type = when (typeName) {
      "integer" -> InputFieldType.Integer
      "string" -> InputFieldType.String
      "date" -> InputFieldType.Date
      "name" -> InputFieldType.Name
      "children" -> InputFieldType.Children
      "choice" -> if (typeValues.isNotEmpty()) {
        InputFieldType.Choice(typeValues)
      } else {
        // Not provided with any values, represent unknown type
        return InputFieldType.Unknown
      }
      else -> return InputFieldType.Unknown
    }

    // A single rule the type does not support makes the whole field Unknown.
    return if (hasUnsupportedRules(validationRules, type.supportedValidationRules)) {
      InputFieldType.Unknown
    } else {
      type
    }
  }

  private fun hasUnsupportedRules(
    rules: List<ValidationRule>,
    supportedRules: List<Class<*>>
  ) =
    !supportedRules.containsAll(rules.map { it.javaClass })
}
