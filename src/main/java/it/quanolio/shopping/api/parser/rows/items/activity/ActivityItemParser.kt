/*
 * Turns one activity JSON object from the API into a RowItem.Activity by reading each field
 * through the shared safe getter helpers. The external link is checked against Android's web URL
 * pattern first. A link that does not match is reported to Sentry and replaced with an empty
 * string, so the parse still succeeds. Gson comes from Koin and is used only to turn the thumbnail
 * element into a Media.
 */
package it.quanolio.shopping.api.parser.rows.items.activity

import android.util.Patterns
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.sentry.Sentry
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getNullableInt
import it.quanolio.shopping.api.parser.rows.getSafeBoolean
import it.quanolio.shopping.api.parser.rows.getSafeString
import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.sdk.models.Urls
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivityItemParser: KoinComponent {

    val gson: Gson by inject()

    /**
     * The id key must be present and numeric because asInt is called on it directly, while cost is
     * the one field read as a nullable int.
     */
    operator fun invoke(jsonObject: JsonObject): RowItem.Activity {

        var externalLink = jsonObject.getSafeString("external_link")

        // Drop links that are not valid web URLs and report them
        if (externalLink.isNotEmpty() && !Patterns.WEB_URL.matcher(externalLink).matches()) {

            Sentry.captureMessage("string: $externalLink is not a valid url")
            // An empty string input skips both the pattern check and the report, so only
            // non-empty, non-matching links are blanked here.
            externalLink = ""

        }

        return RowItem.Activity(
            id = jsonObject["id"].asInt,
            name = jsonObject.getSafeString("name"),
            cost = jsonObject.getNullableInt("cost"),
            thumbnail = jsonObject.get("thumbnail").let {
                // Gson returns null for a missing or JSON-null thumbnail, and the elvis branch
                // then supplies a new Media with a fresh Urls object.
                gson.fromJson(it, Media::class.java)
            } ?: Media().apply { urls = Urls() },
            formattedTime = jsonObject.getSafeString("formatted_time"),
            hasSignUp = jsonObject.getSafeBoolean("has_sign_up", false),
            externalLink = externalLink,
            place = jsonObject.getSafeString("place"),
            description = jsonObject.getSafeString("description"),
            isAlreadySignedUp = jsonObject.getSafeBoolean("is_already_signed_up", false)
        )

    }

}
