package it.quanolio.shopping.ui.composables.common

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A reward as an item card. cardDetailsJson holds the reward serialized as a one-element list, the
 * form RewardDetailsActivity reads.
 */
@Parcelize
data class RowRewardCardConfig(
    val id: Int,
    override val title: String,
    override val subtitle: String,
    val backgroundUrl: String,
    val cardDetailsJson: String
) : RowItemCardConfig, Parcelable {

    @IgnoredOnParcel
    override val imageUrl: String get() = backgroundUrl

    @IgnoredOnParcel
    override val imageRatio: Float get() = REWARD_IMAGE_RATIO

    val serializedContent: String get() = cardDetailsJson

    companion object {
        /** Reward images are 16:9. */
        private const val REWARD_IMAGE_RATIO = 16f / 9f

        fun getTestData() = RowRewardCardConfig(
            id = 1,
            title = "Reward",
            subtitle = "100 points",
            backgroundUrl = "",
            cardDetailsJson = "[]"
        )
    }
}
