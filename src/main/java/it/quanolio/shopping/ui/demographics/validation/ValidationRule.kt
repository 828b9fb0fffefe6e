package it.quanolio.shopping.ui.demographics.validation

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.Child
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A check of a profile field's value, parsed from the server's rule string (see
 * ValidationRuleParser). Only Required fails a blank value; the other rules check a value once
 * there is one.
 */
sealed class ValidationRule {

    abstract fun validate(value: String): Boolean

    abstract fun getErrorMessage(context: Context): String

    object Required : ValidationRule() {
        // A name is a JSON list of its parts (["",""] when nothing is typed): each part is needed.
        override fun validate(value: String) = value.isNotBlank() &&
            runCatching { Gson().fromJson(value, Array<String?>::class.java) }.getOrNull()?.none { it.isNullOrBlank() } != false
        override fun getErrorMessage(context: Context): String = context.getString(R.string.field_required)
    }

    /**
     * A "yyyy-MM-dd" date, as the date picker writes it.
     */
    object Date : ValidationRule() {
        override fun validate(value: String) = value.isBlank() || parseDate(value) != null
        override fun getErrorMessage(context: Context): String = context.getString(R.string.validation_date)
    }

    data class BeforeOrEqual(val maxDate: java.util.Date) : ValidationRule() {
        override fun validate(value: String) =
            value.isBlank() || parseDate(value)?.let { !it.after(maxDate) } == true

        override fun getErrorMessage(context: Context): String =
            context.getString(R.string.validation_before_or_equal, dateFormat().format(maxDate))
    }

    /**
     * The value is a JSON array of count strings, none blank, e.g. a first and a last name.
     */
    data class Strings(val count: Int) : ValidationRule() {
        override fun validate(value: String) = value.isBlank() ||
            runCatching { Gson().fromJson<List<String?>>(value, object : TypeToken<List<String?>>() {}.type) }
                .getOrNull()
                ?.let { strings -> strings.size == count && strings.none { it.isNullOrBlank() } } == true

        override fun getErrorMessage(context: Context): String = context.getString(R.string.field_required)
    }

    /**
     * A whole number from min to max, both included; for a text field (characters), the text's
     * length (e.g. a licence plate), whatever its characters.
     */
    data class Between(val min: Int, val max: Int, val characters: Boolean = false) : ValidationRule() {
        override fun validate(value: String) = value.isBlank() ||
            (if (characters) value.trim().length else value.trim().toIntOrNull())?.let { it in min..max } == true
        override fun getErrorMessage(context: Context): String =
            context.getString(if (characters) R.string.validation_between_characters else R.string.validation_between, min, max)
    }

    /**
     * The value is a JSON array of Child; each child needs a name and a valid date of birth.
     */
    object ChildrenValidationRule : ValidationRule() {
        override fun validate(value: String) = value.isBlank() ||
            runCatching { Gson().fromJson<List<Child?>>(value, object : TypeToken<List<Child?>>() {}.type) }
                .getOrNull()
                ?.all { child -> child != null && !child.name.isNullOrBlank() && !child.dateOfBirth.isNullOrBlank() && parseDate(child.dateOfBirth) != null } == true

        override fun getErrorMessage(context: Context): String = context.getString(R.string.validation_children)
    }

    object Integer : ValidationRule() {
        override fun validate(value: String) = value.isBlank() || value.trim().toIntOrNull() != null
        override fun getErrorMessage(context: Context): String = context.getString(R.string.validation_integer)
    }

    /**
     * A rule this app does not know, or one whose values could not be read; it checks nothing.
     */
    object Unknown : ValidationRule() {
        override fun validate(value: String) = true
        override fun getErrorMessage(context: Context): String = context.getString(R.string.invalid_input_data)
    }

    /**
     * What is wrong with the child at index in a children field's list.
     */
    data class ChildrenValidationError(
        val index: Int,
        val invalidName: Boolean,
        val invalidBirthDate: Boolean
    )

    private companion object {
        fun dateFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }

        fun parseDate(value: String): java.util.Date? = try {
            dateFormat().parse(value.trim())
        } catch (e: ParseException) {
            null
        }
    }
}
