/*
 * Each subclass pairs its rowType with a fixed analytics screen passed up to VerticalListScreen.
 * @Parcelize writes only the constructor's rowType; on reading, the subclass constructor sets the
 * screen again. Rewards and reward categories both log under LOYALTY, and films log under HOME.
 */
package it.quanolio.shopping.ui.rows.common

import android.os.Parcelable
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import kotlinx.parcelize.Parcelize

/**
 * The see-all list of a row of rowType; each kind is logged under the screen of its items.
 */
sealed class RowSeeAllScreen(screen: ScreenEnum) : VerticalListScreen(screen), Parcelable {
    abstract val rowType: RowType
}

@Parcelize
data class ActivitiesScreen(override val rowType: RowType) : RowSeeAllScreen(ScreenEnum.EVENT)

@Parcelize
data class CompetitionsScreen(override val rowType: RowType) : RowSeeAllScreen(ScreenEnum.COMPETITION)

@Parcelize
data class PostsScreen(override val rowType: RowType) : RowSeeAllScreen(ScreenEnum.SHOP_POSTS)

@Parcelize
data class FilmsScreen(override val rowType: RowType) : RowSeeAllScreen(ScreenEnum.HOME)

@Parcelize
data class RewardsScreen(override val rowType: RowType) : RowSeeAllScreen(ScreenEnum.LOYALTY)

@Parcelize
data class RewardCategoryScreen(override val rowType: RowType) : RowSeeAllScreen(ScreenEnum.LOYALTY)
