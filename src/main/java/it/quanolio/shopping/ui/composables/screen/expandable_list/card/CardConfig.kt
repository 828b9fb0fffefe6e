package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import kotlinx.parcelize.Parcelize

/**
 * A card of ExpandableListActivity: an icon and a headline, opened to show its content.
 */
sealed interface CardConfig : Parcelable {
    @get:DrawableRes
    val icon: Int
    val headline: String
    val expanded: Boolean
}

/** The mall's address; opening the map starts directions to it. */
@Parcelize
data class CardConfigMap(
    override val icon: Int,
    override val headline: String,
    override val expanded: Boolean,
    val coordinates: LatLng,
    val address: String
) : CardConfig

/** One opening-hours group: its first day's hours in the header, every day when opened. */
@Parcelize
data class CardConfigOpeningHours(
    override val icon: Int,
    override val headline: String,
    override val expanded: Boolean,
    val items: List<String>,
    val startOpeningHours: String,
    val note: String
) : CardConfig

/** An action's information with the reward it gives. */
@Parcelize
data class CardConfigReward(
    override val icon: Int,
    val title: String,
    val description: String,
    val isExpanded: Boolean,
    val rowRewardItem: RowRewardCardConfig
) : CardConfig {
    override val headline: String get() = title
    override val expanded: Boolean get() = isExpanded
}

/** An action's information as plain text. */
@Parcelize
data class CardConfigSimpleText(
    override val icon: Int,
    val title: String,
    val description: String,
    val isExpanded: Boolean
) : CardConfig {
    override val headline: String get() = title
    override val expanded: Boolean get() = isExpanded
}
