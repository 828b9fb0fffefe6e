/*
 * Lets Gson deserialize RowItem.Reward by delegating to RewardItemParser, which Koin supplies
 * lazily on the first call.
 */
package it.quanolio.shopping.api.parser.rows.items.reward

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.api.model.rows.RowItem
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.lang.reflect.Type

class RewardRowItemDeserializer : JsonDeserializer<RowItem.Reward>, KoinComponent {

    private val parser by inject<RewardItemParser>()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RowItem.Reward {

        // Null input throws with a reward-specific message, and a non-object element throws from
        // asJsonObject before the parser runs.
        return parser(json?.asJsonObject ?: throw Exception("Failed parsing RowItem.Reward"))

    }

}
