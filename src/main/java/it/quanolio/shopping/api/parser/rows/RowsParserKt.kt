/*
 * Lenient helpers for row parsing: one wraps a parser so that any thrown error yields
 * RowItem.Unknown, and the others read optional fields with a null or default fallback.
 */
@file:JvmName("RowsParserKt")

package it.quanolio.shopping.api.parser.rows

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import it.quanolio.shopping.api.model.rows.RowItem

fun parseRowItemSafe(jsonObject: JsonObject, parsingMethod: (JsonObject) -> RowItem) =
    try {
        parsingMethod.invoke(jsonObject)
    } catch (e: Throwable) {
        RowItem.Unknown
    }

/**
 * An absent or JSON-null field gives null, but a present value that is not numeric still throws
 * from asInt.
 */
fun JsonObject.getNullableInt(field: String): Int? =
    get(field)
        ?.takeUnless(JsonElement::isJsonNull)
        ?.asInt

fun JsonObject.getSafeBoolean(field: String, defaultValue: Boolean) =
    get(field)
        ?.takeUnless(JsonElement::isJsonNull)
        ?.asBoolean
        ?: defaultValue

fun JsonObject.getSafeString(field: String, defaultValue: String = "") =
    get(field)
        ?.takeUnless(JsonElement::isJsonNull)
        ?.asString
        ?: defaultValue
