/*
 * Adapts CompetitionItemParser to Gson's JsonDeserializer interface and takes the parser lazily
 * from Koin. Null or non-object elements fail before the parser runs.
 */
package it.quanolio.shopping.api.parser.rows.items.competition

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import it.quanolio.shopping.api.model.rows.RowItem
import java.lang.reflect.Type
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionRowItemDeserializer : JsonDeserializer<RowItem.Competition>, KoinComponent {

    private val parser: CompetitionItemParser by inject()

    @Throws(Exception::class)
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RowItem.Competition {

        if (json != null) {
            // A non-object element, such as a JSON array, throws here from asJsonObject.
            val mainObject: JsonObject? = json.asJsonObject
            mainObject?.let {
                return parser(mainObject)
            }
        }

        // Reached only when json is null.
        throw Exception("Failed parsing RowItem.Competition")

    }
}
