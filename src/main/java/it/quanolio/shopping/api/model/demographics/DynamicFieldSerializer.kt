/*
 * Converts a profile field between its JSON object and DynamicField through Gson. Reading parses
 * the validation string first, because the type parser needs those rules together with the type
 * string. Writing turns each type and rule back into the same string forms.
 */
package it.quanolio.shopping.api.model.demographics

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import it.quanolio.shopping.ui.demographics.parser.InputFieldTypeParser
import it.quanolio.shopping.ui.demographics.parser.ValidationRuleParser
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reads and writes a field in the server's form:
 * {"key": "AGE", "value": "42", "type": "integer", "validation": "required|between:0,120",
 * "name": "...", "title": "...", "description": "...", "show_help": true}.
 * The type and rule strings go through InputFieldTypeParser and ValidationRuleParser, and are
 * written back in the same form, so a cached field reads back equal.
 */
class DynamicFieldSerializer : JsonSerializer<DynamicField>, JsonDeserializer<DynamicField> {

    private val validationRuleParser = ValidationRuleParser()
    private val inputFieldTypeParser = InputFieldTypeParser()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): DynamicField {
        val jo = json.asJsonObject
        // A missing or non-primitive "validation" member is passed to the parser as an empty
        // string.
        val rules = validationRuleParser(jo.string("validation").orEmpty())
        // The type depends on both the type string and the parsed rules. Between rules get
        // characters = true only when the type is InputFieldType.String; for other types the rule
        // list is kept unchanged.
        val type = inputFieldTypeParser(jo.string("type").orEmpty(), rules)
        // A text field's between counts characters.
        val validation = if (type == InputFieldType.String) rules.map { if (it is ValidationRule.Between) it.copy(characters = true) else it } else rules
        // When missing or JSON null, value, title and description stay null and key and name
        // become empty strings. show_help is false unless it is a primitive.
        return DynamicField(
            key = jo.string("key").orEmpty(),
            value = jo.string("value"),
            type = type,
            validation = validation,
            name = jo.string("name").orEmpty(),
            title = jo.string("title"),
            description = jo.string("description"),
            showHelp = jo.get("show_help")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
        )
    }

    override fun serialize(
        src: DynamicField,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement = JsonObject().apply {
        addProperty("key", src.key)
        // A null value is written as JSON null, and string() reads that back as null.
        addProperty("value", src.value)
        // Choice lists its entries after the colon, e.g. Choice(["a","b"]) is written as
        // "choice:a,b".
        addProperty("type", src.type.toTypeString())
        // Rules are joined with '|', e.g. Required and Between(0,120) become
        // "required|between:0,120"; an empty list is written as "".
        addProperty("validation", src.validation.joinToString("|") { it.toRuleString() })
        addProperty("name", src.name)
        addProperty("title", src.title)
        addProperty("description", src.description)
        addProperty("show_help", src.showHelp)
    }

    /**
     * A missing or null member gives null; a number is read as its text.
     */
    private fun JsonObject.string(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString

    /**
     * Every subtype of the sealed class has a branch, so the when needs no else; a new subtype
     * does not compile until a branch is added here.
     */
    private fun InputFieldType.toTypeString(): String = when (this) {
        InputFieldType.Integer -> "integer"
        InputFieldType.String -> "string"
        InputFieldType.Date -> "date"
        InputFieldType.Name -> "name"
        InputFieldType.Children -> "children"
        is InputFieldType.Choice -> "choice:" + choiceList.joinToString(",")
        InputFieldType.Unknown -> "unknown"
    }

    /**
     * before_or_equal formats maxDate as yyyy-MM-dd with Locale.US, so the digits are ASCII
     * whatever the device locale. A new SimpleDateFormat is created on each call.
     */
    private fun ValidationRule.toRuleString(): String = when (this) {
        ValidationRule.Required -> "required"
        ValidationRule.Date -> "date"
        is ValidationRule.BeforeOrEqual -> "before_or_equal:" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(maxDate)
        is ValidationRule.Strings -> "strings:$count"
        is ValidationRule.Between -> "between:$min,$max"
        ValidationRule.ChildrenValidationRule -> "children"
        ValidationRule.Integer -> "integer"
        ValidationRule.Unknown -> "unknown"
    }
}
