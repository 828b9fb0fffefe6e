/*
 * Plugs Row handling into Gson: deserialization hands each JSON object to an injected RowsParser,
 * while serialization passes the row back to Gson's context.
 */
package it.quanolio.shopping.api.parser.rows

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import it.quanolio.shopping.api.model.rows.Row

import java.lang.reflect.Type

/**
 * Used to serialize and deserialize [Row] objects, that can have different forms.
 *
 * @see RowsParser
 */
class RowsItemSerializer : JsonDeserializer<Row>, JsonSerializer<Row>, KoinComponent {

    /**
     * Resolved lazily from Koin on first use, so Koin must be started with RowsParser registered
     * before any row is deserialized.
     */
    private val parser: RowsParser by inject()

    override fun deserialize(json: JsonElement?, typeOfT: Type?, ctx: JsonDeserializationContext?): Row {
        // A Kotlin null element yields Row.Unknown, but asJsonObject throws for any element that
        // is not a JSON object.
        return json?.asJsonObject?.let(parser::invoke) ?: Row.Unknown
    }

    override fun serialize(src: Row?, typeOfSrc: Type?, ctx: JsonSerializationContext?): JsonElement {
        return ctx?.serialize(src) ?: throw JsonParseException("Row serialization error")
    }

}
