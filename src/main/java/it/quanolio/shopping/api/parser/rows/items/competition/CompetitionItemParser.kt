/*
 * Turns one competition JSON object into a RowItem.Competition. The external link is validated the
 * same way as in the activity parser: a link that does not match Android's web URL pattern is sent
 * to Sentry and blanked. The thumbnail falls back to an empty Media when it is absent.
 */
package it.quanolio.shopping.api.parser.rows.items.competition

import android.util.Patterns
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.sentry.Sentry
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getSafeBoolean
import it.quanolio.shopping.api.parser.rows.getSafeString
import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.sdk.models.Urls
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionItemParser: KoinComponent {

    val gson: Gson by inject()

    operator fun invoke(jsonObject: JsonObject): RowItem.Competition {

        var externalLink = jsonObject.getSafeString("external_link")

        // Drop links that are not valid web URLs and report them
        if (externalLink.isNotEmpty() && !Patterns.WEB_URL.matcher(externalLink).matches()) {

            Sentry.captureMessage("string: $externalLink is not a valid url")
            // Blanking instead of throwing keeps one bad link from failing the whole item.
            externalLink = ""

        }

        // Unlike the activity item, cost is required here: asInt throws on a missing key or JSON
        // null, just as it does for id.
        return RowItem.Competition(
            id = jsonObject["id"].asInt,
            name = jsonObject.getSafeString("name"),
            description = jsonObject.getSafeString("description"),
            thumbnail = jsonObject.get("thumbnail").let {
                // A null result from Gson, which happens for a missing or JSON-null thumbnail,
                // falls through to the empty Media built below.
                gson.fromJson(it, Media::class.java)
            } ?: Media().apply { urls = Urls() },
            cost = jsonObject["cost"].asInt,
            expires = jsonObject.getSafeString("expires"),
            hasParticipated = jsonObject.getSafeBoolean("has_participated", false),
            externalLink = externalLink
        )

    }

}
