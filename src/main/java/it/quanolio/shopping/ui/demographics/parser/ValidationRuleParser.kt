package it.quanolio.shopping.ui.demographics.parser

import androidx.compose.runtime.internal.StabilityInferred
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import java.text.SimpleDateFormat
import java.util.Locale

@StabilityInferred(parameters = 0)
class ValidationRuleParser {
  /**
   * [validationJsonString] contains all the information supported by a Input Field
   * For example: "date|required|before_or_equal:2021-01-01"
   * This indicates that the input field has validation rules "date", "required" and "before_or_equal:2021-01-01"
   */
  operator fun invoke(validationJsonString: String): List<ValidationRule> {
    // "date|required|before_or_equal:2021-01-01" gives three rules. Empty segments, as in "a||b"
    // or "", map to null and are dropped.
    return validationJsonString.split("|")
      .mapNotNull {
        val name = it.substringBefore(":")
        // Without ":" the values are [name], so "strings" alone tries to parse "strings" and ends
        // as Unknown.
        val values = it.substringAfter(":").split(",")

        getValidationRule(name, values)
      }
  }

  private fun getValidationRule(name: String, values: List<Any>): ValidationRule? {
    // A wrong value count or failed parse makes the rule Unknown rather than dropping it.
    return runCatching {
      when (name) {
        "required" -> ValidationRule.Required
        "date" -> ValidationRule.Date
        "before_or_equal" -> {
          if (values.count() != 1) {
            throw IllegalArgumentException()
          }

          // Locale.US fixes the digits and pattern symbols regardless of the device locale.
          ValidationRule.BeforeOrEqual(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(values.first() as String))
        }
        "strings" -> {
          if (values.count() != 1) {
            throw IllegalArgumentException()
          }

          ValidationRule.Strings((Integer.parseInt(values.first() as String)))
        }
        "between" -> {
          if (values.count() != 2) {
            throw IllegalArgumentException()
          }

          // "between:1,10" gives Between(1, 10), taking the first value then the last.
          ValidationRule.Between(Integer.parseInt(values.first() as String), Integer.parseInt(values.last() as String))
        }
        "children" -> ValidationRule.ChildrenValidationRule
        "integer" -> ValidationRule.Integer
        "" -> null
        else -> ValidationRule.Unknown
      }
    }.getOrElse {
      // The rule's values could not be parsed, e.g. an invalid date in "before_or_equal:date"
      // return unknown
      ValidationRule.Unknown
    }
  }
}
