package it.quanolio.shopping.api.model.rows

import com.google.gson.annotations.SerializedName
import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.sdk.models.Urls

/**
 * An item of a row. The parsers in api.parser.rows build them; the field names serialise to the
 * JSON keys those parsers read, so items cached with the app's Gson parse back the same. Id -1
 * marks a placeholder: each type's loadingObject, shown while a row's items load.
 */
sealed class RowItem {

    abstract val id: Int

    data class Activity(
        override val id: Int,
        val name: String,
        val cost: Int?,
        val thumbnail: Media,
        val formattedTime: String,
        val hasSignUp: Boolean,
        val externalLink: String,
        val place: String,
        val description: String,
        val isAlreadySignedUp: Boolean
    ) : RowItem() {

        val date: String get() = formattedTime

        companion object {
            val loadingObject = Activity(-1, "", null, Media(urls = Urls()), "", false, "", "", "", false)
        }
    }

    data class Competition(
        override val id: Int,
        val name: String,
        val description: String,
        val thumbnail: Media,
        val cost: Int,
        val expires: String,
        val hasParticipated: Boolean,
        val externalLink: String
    ) : RowItem() {

        companion object {
            val loadingObject = Competition(-1, "", "", Media(urls = Urls()), 0, "", false, "")
        }
    }

    data class Post(
        @SerializedName("id") val postId: Int,
        val name: String,
        @SerializedName("thumbnail") val media: Media,
        val label: String,
        val shopId: Int?,
        val pricingPrimary: String,
        val pricingSecondary: String,
        val expires: String,
        val author: String,
        val parameters: String,
        val updatedAt: String
    ) : RowItem() {

        override val id: Int get() = postId

        val thumbnail: Media get() = media

        companion object {
            val loadingObject = Post(-1, "", Media(urls = Urls()), "", null, "", "", "", "", "", "")
        }
    }

    data class Reward(
        @SerializedName("id") val rewardId: Int,
        val categories: List<String>,
        val exclusive: Boolean,
        val name: String,
        val cost: Int,
        val info: String,
        @SerializedName("thumbnail") val media: Media,
        val unavailable: String,
        val description: String,
        val redeemType: String,
        val limits: String,
        val userCanRedeem: Boolean,
        val warning: String,
        val errorMessage: String,
        val helpText: String,
        val switchPayCode: String? = null
    ) : RowItem() {

        override val id: Int get() = rewardId

        val thumbnail: Media get() = media

        val isExclusive: Boolean get() = exclusive

        /**
         * Limited in time rather than in amount.
         */
        val isTimeLimited: Boolean get() = limits == LIMITS_TIME

        val isSwitchPay: Boolean get() = redeemType == RedeemType.SWITCH_PAY.value

        val isPlaygroundDisplay: Boolean get() = redeemType == RedeemType.PLAYGROUND_DISPLAY.value

        /**
         * How a reward is redeemed, as sent in "redeem_type".
         */
        enum class RedeemType(val value: String) {
            USER("user"),
            SWITCH_PAY("switch_pay"),
            PLAYGROUND_DISPLAY("playground_display")
        }

        companion object {
            private const val LIMITS_TIME = "time"

            val loadingObject = Reward(
                -1, emptyList(), false, "", 0, "", Media(urls = Urls()), "", "", "", "", false, "", "", ""
            )
        }
    }

    data class Film(
        override val id: Int,
        val title: String,
        val url: String,
        val thumbnail: Media,
        val poster: String
    ) : RowItem() {

        companion object {
            val loadingObject = Film(-1, "", "", Media(urls = Urls()), "")
        }
    }

    /**
     * A shop with its posts, in a shop's posts list.
     */
    data class ExtraShops(
        override val id: Int = 0,
        val logo: Media? = null,
        val isSubscribed: Boolean = false,
        val name: String = "",
        val posts: List<Post> = emptyList()
    ) : RowItem()

    /**
     * The header between a list's own posts and the extra shops' posts.
     */
    data class MidSection(override val id: Int, val userFollowsShops: Boolean) : RowItem()

    /**
     * The "follow more shops" card closing a posts row.
     */
    object FollowMoreShops : RowItem() {
        override val id: Int get() = 0
    }

    /**
     * An item that could not be parsed.
     */
    object Unknown : RowItem() {
        override val id: Int get() = 0
    }
}
