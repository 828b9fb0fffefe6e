/*
 * Adapts PostItemParser to Gson's JsonDeserializer so Gson can build RowItem.Post values; Koin
 * resolves the parser on its first use.
 */
package it.quanolio.shopping.api.parser.rows.items.post

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.api.model.rows.RowItem
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.lang.reflect.Type

class PostRowItemDeserializer : JsonDeserializer<RowItem.Post>, KoinComponent {

    private val parser by inject<PostItemParser>()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RowItem.Post {

        // A null element throws here instead of returning null, and a non-object element throws
        // from asJsonObject before the parser runs.
        return parser(json?.asJsonObject ?: throw Exception("Failed parsing RowItem.Post"))

    }

}
