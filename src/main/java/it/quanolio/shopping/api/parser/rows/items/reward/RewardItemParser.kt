/*
 * Builds a RowItem.Reward from one reward JSON object, reading each key through the shared
 * safe-getter helpers and a lazily injected Gson. Gson handles only the two structured fields, the
 * category list and the thumbnail; the others are scalars passed straight into the constructor.
 */
package it.quanolio.shopping.api.parser.rows.items.reward

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getSafeBoolean
import it.quanolio.shopping.api.parser.rows.getSafeString
import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.sdk.models.Urls
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.lang.reflect.Type

class RewardItemParser : KoinComponent {

    val gson by inject<Gson>()

    /**
     * Built once per parser so that Gson keeps the String element type, which erasure would drop
     * from a plain List class.
     */
    private val categoriesListType: Type = object : TypeToken<List<String>>() {}.type

    operator fun invoke(jsonObject: JsonObject): RowItem.Reward {

        // Required, like cost below: a missing id throws and aborts the whole reward.
        val rewardId = jsonObject["id"].asInt

        // Absent or JSON null categories give null and fall back to empty. Any parse failure, such
        // as an object where an array is expected, is caught and also gives an empty list.
        val categories: List<String> = try { gson.fromJson(jsonObject["categories"], categoriesListType) ?: emptyList<String>() }
        catch (ex: Exception) { emptyList<String>() }

        val exclusive = jsonObject.getSafeBoolean("exclusive", false)

        val name = jsonObject.getSafeString("name")

        // Same fallback as for posts: no thumbnail yields a Media with an empty Urls.
        val media = gson.fromJson(jsonObject["thumbnail"], Media::class.java)
            ?: Media().apply { urls = Urls() }

        val info = jsonObject.getSafeString("info")

        // Unlike most fields, cost has no default, so a reward without it fails to parse.
        val cost = jsonObject["cost"].asInt

        val unavailable = jsonObject.getSafeString("unavailable")

        val description = jsonObject.getSafeString("description")

        val redeemType = jsonObject.getSafeString("redeem_type")

        val limits = jsonObject.getSafeString("limits")

        val userCanRedeem = jsonObject.getSafeBoolean("user_can_redeem", false)

        val warning = jsonObject.getSafeString("warning")

        val errorMessage = jsonObject.getSafeString("error_message")

        val helpText = jsonObject.getSafeString("help_text")

        // Only switch-pay rewards carry a code; absent or null it stays null.
        val switchPayCode = jsonObject["switch_pay_code"]?.takeUnless { it.isJsonNull }?.asString

        return RowItem.Reward(
            rewardId = rewardId,
            categories = categories,
            exclusive = exclusive,
            name = name,
            cost = cost,
            info = info,
            media = media,
            unavailable = unavailable,
            description = description,
            redeemType = redeemType,
            limits = limits,
            userCanRedeem = userCanRedeem,
            warning = warning,
            errorMessage = errorMessage,
            helpText = helpText,
            switchPayCode = switchPayCode
        )
    }

}
