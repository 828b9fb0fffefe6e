/*
 * Builds the option rows for the points and rewards screen; each row, when tapped, logs an
 * analytics event and opens another activity. Four private builders each return an ItemBuilder
 * tied to the parent activity. getItems builds them in a fixed order (history, expiry, redeem,
 * earn) and keeps only the rows whose show condition holds at that moment. The two explanatory
 * rows pass their title and body to SimpleTextActivity through the simple_activity_title and
 * simple_activity_text extras, which must match the keys that activity reads.
 */
package it.quanolio.shopping.ui.home.check_in.info_list

import android.app.Activity
import android.content.Intent

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.rewards.history.PointHistoryActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor

/**
 * parentActivity is the context for every row and also launches every target activity.
 */
open class PointsRewardsOptionsItemsFactory(private val parentActivity: Activity) {

    private fun howToEarnPoints(): OptionListItem.ItemBuilder {
        val appContext = QuanolioApplication.appContext
        // The same text serves as the row label and as the detail screen title, so the two stay
        // identical.
        val howToEarnPointsText = appContext.getString(
            R.string.how_to_earn_points,
            Plural.points(PluralType.NonCounted()).capitalizeFor("en")
        )

        return OptionListItem.ItemBuilder(parentActivity)
            .setText(howToEarnPointsText)
            .setIcon(R.drawable.no_checkin)
            .doOnClick {
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_HOW_TO_EARN_POINTS)
                Intent(parentActivity, SimpleTextActivity::class.java).apply {
                    putExtra(
                        "simple_activity_text", appContext.getString(
                            R.string.how_to_earn_points_description,
                            Plural.points(PluralType.NonCounted())
                        )
                    )
                    putExtra("simple_activity_title", howToEarnPointsText)
                }.also { intent -> parentActivity.startActivity(intent) }
            }
    }

    private fun howToRedeemRewards(): OptionListItem.ItemBuilder {

        val appContext = QuanolioApplication.appContext
        val howToEarnRewardsText = appContext.getString(R.string.how_to_redeem_prizes)

        return OptionListItem.ItemBuilder(parentActivity)
            .setText(howToEarnRewardsText)
            .setIcon(R.drawable.no_checkin)
            .doOnClick {
                // The event is logged before the launch, so it is sent even if starting the
                // activity throws.
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_HOW_TO_REDEEM_PRIZES)
                Intent(parentActivity, SimpleTextActivity::class.java).apply {
                    putExtra(
                        "simple_activity_text", appContext.getString(
                            R.string.how_to_redeem_prizes_description,
                            Plural.points(PluralType.NonCounted())
                        )
                    )
                    putExtra("simple_activity_title", howToEarnRewardsText)
                }.also { intent -> parentActivity.startActivity(intent) }
            }
    }

    private fun pointExpiry(): OptionListItem.ItemBuilder {
        // Falls back to points_few when no expiry strategy is set; in that case showIfTrue is
        // false and getItems drops the row.
        val buttonTextId = AppStrategiesFactory.instance.showPointExpiryStrategy?.buttonTextId
            ?: R.string.points_few

        return OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue { AppStrategiesFactory.instance.showPointExpiryStrategy != null }
            .setText(buttonTextId)
            .setIcon(R.drawable.no_checkin)
            .doOnClick {
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_POINT_HISTORY)
                // The target class is read from the strategy again when the row is tapped, not
                // when it is built.
                parentActivity.startActivity(
                    Intent(parentActivity, AppStrategiesFactory.instance.showPointExpiryStrategy?.moduleClass)
                )
            }
    }

    private fun pointsHistory(): OptionListItem.ItemBuilder {
        val pointHistoryTitle = QuanolioApplication.appContext.getString(
            R.string.your_points,
            Plural.points(PluralType.NonCounted()).capitalizeFor("en")
        )
        return OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(pointHistoryTitle)
            .setIcon(R.drawable.icon_point_history)
            .doOnClick {
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_POINT_HISTORY)
                Intent(parentActivity, PointHistoryActivity::class.java)
                    .apply { parentActivity.startActivity(this) }
            }
    }

    /**
     * Each showCondition is evaluated once here, so a row's visibility does not change until
     * getItems is called again.
     */
    fun getItems(): List<OptionListItem> = listOf(
        pointsHistory().build(),
        pointExpiry().build(),
        howToRedeemRewards().build(),
        howToEarnPoints().build()
    ).filter { it.showCondition.invoke() }
}
