package it.quanolio.shopping.util.events

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.factory.strategies.push.PushMessageIds
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.common.VerticalListScreen

/**
 * Logger interface that exposes a number of methods to log events
 */
interface IEventsLogger {

    // ------------------------- Events ------------------------- //

    /**
     * Logs a content view event on the item specified
     * @param item the [RowItem] being viewed
     */
    fun logViewStarted(item: RowItem)
    /**
     * Overloads are chosen by the static type, so an Activity held as a plain RowItem goes to the
     * generic logViewStarted.
     */
    fun logViewStarted(movie: MovieItem)
    fun logViewStarted(activity: RowItem.Activity)
    fun logViewStarted(shops: RowItem.ExtraShops)

    /**
     * Logs a click event on the item specified
     * @param row row containing the item
     * @param item the [RowItem] that has been clicked
     */
    fun logRowItemClicked(item: RowItem, row: Row)

    /**
     * Logs a SeeAllClicked event for the row specified
     * @param row the row to log
     */
    fun logSeeAllClicked(row: Row)
    fun logSearchClicked(screen: AnalyticsEvent.ScreenEnum)
    fun logMapCategoryClick(category: String)
    fun logMapUserLocationClick()
    fun logMapSearch(query: String)
    fun logMapLocationClick(id: String, name: String, category: String?)

    /**
     * Logs a view stopped event on the item specified
     * @param item the [RowItem] that was viewed
     */
    fun logViewStopped(screen: AnalyticsEvent.ScreenEnum, item: RowItem, row: Row)
    /**
     * These overloads take the screen last, while the generic one takes it first and allows a null
     * row.
     */
    fun logViewStopped(movie: MovieItem, screen: AnalyticsEvent.ScreenEnum)
    fun logViewStopped(competition: RowItem.Competition, screen: AnalyticsEvent.ScreenEnum)
    fun logViewStopped(activity: RowItem.Activity, screen: AnalyticsEvent.ScreenEnum)
    fun logViewStopped(post: RowItem.Post, screen: AnalyticsEvent.ScreenEnum)
    fun logViewStopped(reward: RowItem.Reward, screen: AnalyticsEvent.ScreenEnum)
    /**
     * Unlike the other logViewStopped overloads, this one takes no screen.
     */
    fun logViewStopped(shops: RowItem.ExtraShops)

    /**
     * Logs an app opened event
     * @param messageId the id of the push message
     */
    fun openedFromPushEvent(messageId: PushMessageIds, link: String?)

    /**
     * Logs a click on the external link of an activity or competition
     */
    fun logActivityExternalLinkClicked(screen: AnalyticsEvent.ScreenEnum, activity: RowItem.Activity)
    fun logCompetitionExternalLinkClicked(
        screen: AnalyticsEvent.ScreenEnum,
        competition: RowItem.Competition
    )

    /**
     * Logs a sign up click for the activity with the given id
     * @param activityId the id of the activity
     */
    fun logActivitySignUpClick(activityId: Int)

    /**
     * Logs the event of a user attempting to pick up a reward.
     * @param rewardId the id of the reward
     */
    fun logPickedUpRewardClicked(rewardId: Int)

    /**
     * Logs the event of a user canceling the redemption of a reward.
     */
    fun logCanceledRedemption(reward: RowItem.Reward)

    /**
     * Logs an analytics event of the given type
     * @param type type of the event
     */
    fun logSimpleEvent(type: AnalyticsEvent.TypeEnum)

    /**
     * Logs an event representing a click on the [type] item
     * @param type type of the event
     */
    fun logClickEvent(type: AnalyticsEvent.TypeEnum)

    /**
     * Logs a click on an opening hours group
     * @param id group id
     */
    fun openingHoursGroupClicked(id: String)

    /**
     * Logs the event when the user is signed out because of an invalid session.
     */
    fun logInvalidSessionSignOut()

    fun logCheckInModalClosed()
    fun logDismissedPrivacyDialog()

    /**
     * Logs an event for when the user was _actively_ looking at the specified screen.
     *
     * @param curScreen screen watched by user
     */
    fun logScreenStarted(curScreen: AnalyticsEvent.ScreenEnum)

    /**
     * Logs a screen change and updates the user view time.
     * @param curScreen screen watched by user
     * @param prevScreen previous row type watched by the user
     * @param prevRow previous row watched by the user
     */
    fun logScreenStopped(
        curScreen: AnalyticsEvent.ScreenEnum,
        prevScreen: RowType,
        prevRow: Int
    )
    /**
     * These shorter forms need no previous row type or row index.
     */
    fun logScreenStopped(screen: AnalyticsEvent.ScreenEnum)
    fun logScreenStopped(screen: VerticalListScreen)
    fun logSelectedMallFromDeepLink(url: String, mallId: Int)
    fun logCanceledMallSelectionFromDeepLink(url: String)
    fun logAppOpenedFromDeeplink(url: String)
    fun logClickedDetails(id: String, name: String)
    fun logClickedDirections(id: String, name: String, walking: Boolean)
    fun logClickedLocationOnMap(id: String, name: String)
    fun logClickedFloorEvent(floor: String)

    /**
     * rewardId and source default to null, so callers may leave them out; logSpentPoints requires
     * both.
     */
    fun logEarnedPoints(
        points: Int,
        balance: Int,
        type: AnalyticsEvent.EarnedPointsType,
        rewardId: Int? = null,
        source: String? = null
    )

    fun logSpentPoints(
        points: Int,
        balance: Int,
        rewardId: Int,
        source: String
    )

    /**
     * categoryId may be null, but a name is always required.
     */
    fun logRewardCategoryClicked(
        categoryId: Int?,
        name: String,
    )

    fun logRewardReadyForPickupClicked(rewardId: Int)

    /**
     * Views are started and stopped per BeaconModel, while stopAllBeaconViews takes no model.
     */
    fun startBeaconView(model: BeaconModel)

    fun stopBeaconView(model: BeaconModel)

    fun stopAllBeaconViews()

    fun logFollowMoreShopsClicked()

    fun findYourWayToUsClicked()

    fun findMallClicked()

    /**
     * screen is a plain String here, not the AnalyticsEvent.ScreenEnum that the other methods use.
     */
    fun logActionInfoClicked(isTransferPoints: Boolean, screen: String)
}
