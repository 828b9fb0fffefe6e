/*
 * Turns one post JSON object into a RowItem.Post by reading each field by key and passing it to
 * the constructor. The Gson instance comes lazily from Koin and is used only to map the thumbnail
 * to Media. The other fields go through the getSafeString and getNullableInt helpers, except the
 * id, which is read directly.
 */
package it.quanolio.shopping.api.parser.rows.items.post

import com.google.gson.Gson
import com.google.gson.JsonObject
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getNullableInt
import it.quanolio.shopping.api.parser.rows.getSafeString
import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.sdk.models.Urls
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PostItemParser : KoinComponent {

    val gson by inject<Gson>()

    operator fun invoke(jsonObject: JsonObject): RowItem.Post {

        // The id is required: a missing key makes get return null, asInt then throws, and the
        // whole post fails to parse.
        val postId = jsonObject["id"].asInt

        val name = jsonObject.getSafeString("name")

        // Gson returns null for an absent or JSON null thumbnail, so the fallback gives a Media
        // whose urls is an empty Urls instead of null.
        val media = gson.fromJson(jsonObject["thumbnail"], Media::class.java)
            ?: Media().apply { urls = Urls() }

        val label = jsonObject.getSafeString("label")

        val shopId = jsonObject.getNullableInt("shop_id")

        val expires = jsonObject.getSafeString("expires")

        val pricingPrimary = jsonObject.getSafeString("pricing_primary")

        val pricingSecondary = jsonObject.getSafeString("pricing_secondary")

        val author = jsonObject.getSafeString("author")

        val parameters = jsonObject.getSafeString("parameters")

        val updatedAt = jsonObject.getSafeString("updated_at", "")

        return RowItem.Post(
            postId = postId,
            name = name,
            media = media,
            label = label,
            shopId = shopId,
            pricingPrimary = pricingPrimary,
            pricingSecondary = pricingSecondary,
            expires = expires,
            author = author,
            parameters = parameters,
            updatedAt = updatedAt
        )

    }

}
