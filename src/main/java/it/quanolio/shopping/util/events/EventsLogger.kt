/*
 * Implements IEventsLogger as a stateless adapter: every method forwards its arguments to a
 * function on the Events object. It holds no fields, so instances are interchangeable and keep no
 * state between calls. Most members are single-expression delegations, and some rename parameters
 * or map to differently named Events functions. The RowItem overloads of logViewStarted and
 * logViewStopped dispatch on the concrete item type and log nothing for item kinds that have no
 * view event.
 */
package it.quanolio.shopping.util.events

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.factory.strategies.push.PushMessageIds
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.util.exhaustive
import it.quanolio.shopping.util.events.model.Events

class EventsLogger : IEventsLogger {

    /**
     * Collapsing and expanding are logged as two separate Events functions, both tagged with the
     * same name, rather than as one event with a flag.
     */
    override fun logActionInfoClicked(collapsed: Boolean, name: String) {
        if (collapsed) {
            Events.collapsedActionInfo(name)
        } else {
            Events.expandedActionInfo(name)
        }
    }

    /**
     * The screen is passed along so the external-link click can be attributed to where it
     * happened.
     */
    override fun logActivityExternalLinkClicked(
        screen: AnalyticsEvent.ScreenEnum,
        activity: RowItem.Activity
    ) = Events.logActivityExternalLinkClicked(screen, activity)

    override fun logActivitySignUpClick(screenActivityId: Int) = Events.activitySignUpClick(
        screenActivityId = screenActivityId
    )

    override fun logAppOpenedFromDeeplink(deeplinkUrl: String) =
        Events.logAppOpenedFromDeeplink(deeplinkUrl)

    override fun logCanceledMallSelectionFromDeepLink(deepLink: String) =
        Events.logCanceledMallSelectionFromDeepLink(deepLink = deepLink)

    override fun logCanceledRedemption(reward: RowItem.Reward) = Events.canceledRedemption(reward)

    /**
     * The modal close is forwarded to the point-card event, not to a check-in-named one.
     */
    override fun logCheckInModalClosed() = Events.pointCardClosed()

    /**
     * This reaches the same Events.simpleEvent as logSimpleEvent further down, so calls through
     * either method with one type produce the same event.
     */
    override fun logClickEvent(type: AnalyticsEvent.TypeEnum) =
        Events.simpleEvent(type = type)

    override fun logClickedDetails(locationId: String, locationName: String) =
        Events.logClickedDetails(locationId, locationName)

    override fun logClickedDirections(locationId: String, locationName: String, directionsUrl: Boolean) =
        Events.logClickedDirections(
            locationId,
            locationName,
            directionsUrl
        )

    override fun logClickedFloorEvent(floorName: String) =
        Events.clickedFloorEvent(
            floorName = floorName
        )

    override fun logClickedLocationOnMap(locationId: String, locationName: String) =
        Events.logClickedLocationOnMap(locationId, locationName)

    override fun logCompetitionExternalLinkClicked(
        screen: AnalyticsEvent.ScreenEnum,
        competition: RowItem.Competition
    ) = Events.logCompetitionExternalLinkClicked(screen, competition)

    override fun logDismissedPrivacyDialog() = Events.dismissedPrivacyAgreement()

    /**
     * The arguments are passed positionally in a different order from this method's parameters:
     * balance first and value third. Any change to either signature must keep this mapping
     * aligned.
     */
    override fun logEarnedPoints(
        value: Int,
        balance: Int,
        earnedPointsType: AnalyticsEvent.EarnedPointsType,
        experienceId: Int?,
        experienceName: String?
    ) = Events.earnedPoints(
        balance,
        earnedPointsType,
        value,
        experienceId,
        experienceName
    )

    override fun logFollowMoreShopsClicked() = Events.clickedFollowMoreShops()

    override fun logInvalidSessionSignOut() = Events.invalidSessionSignOut()

    override fun logMapCategoryClick(categoryName: String) =
        Events.mapCategoryClicked(categoryName = categoryName)

    override fun logMapLocationClick(locationId: String, locationName: String, categoryName: String?) =
        Events.mapSearchResultClicked(
            locationId,
            locationName,
            categoryName
        )

    override fun logMapSearch(query: String) = Events.mapSearchQueryChange(query = query)

    override fun logMapUserLocationClick() = Events.mapSearchUserLocationClicked()

    override fun logPickedUpRewardClicked(screenRewardId: Int) =
        Events.logPickedUpRewardClicked(
            screenRewardId = screenRewardId
        )

    override fun logRewardCategoryClicked(rewardCategoryId: Int?, name: String) =
        Events.clickedRewardCategory(
            rewardCategoryId,
            name
        )

    override fun logRewardReadyForPickupClicked(screenRewardId: Int) =
        Events.logRewardReadyForPickupClicked(
            screenRewardId = screenRewardId
        )

    override fun logRowItemClicked(rowItem: RowItem, row: Row) =
        Events.clickedRowItem(rowItem = rowItem, row = row)

    override fun logScreenStarted(screen: AnalyticsEvent.ScreenEnum) =
        Events.startView(screenEnum = screen)

    override fun logScreenStopped(screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(screenEnum = screen)

    override fun logSearchClicked(screen: AnalyticsEvent.ScreenEnum) =
        Events.clickedSearchButton(screen = screen)

    override fun logSeeAllClicked(row: Row) = Events.clickedSeeAll(row = row)

    override fun logSelectedMallFromDeepLink(deepLink: String, mallId: Int) =
        Events.logSelectedMallFromDeepLink(deepLink = deepLink, selectedMallId = mallId)

    override fun logSimpleEvent(type: AnalyticsEvent.TypeEnum) =
        Events.simpleEvent(type = type)

    /**
     * Named arguments pass rewardName as name and make the call independent of the parameter order
     * in Events.spentPoints.
     */
    override fun logSpentPoints(
        value: Int,
        balance: Int,
        experienceId: Int,
        rewardName: String
    ) = Events.spentPoints(
        experienceId = experienceId,
        balance = balance,
        value = value,
        name = rewardName
    )

    override fun logViewStarted(movie: MovieItem) = Events.startView(movie)

    /**
     * Starts view tracking according to the item's concrete type. For ExtraShops, the smart-cast
     * rowItem resolves to the more specific logViewStarted(extraShops) overload, so the call
     * delegates to it rather than recursing.
     */
    override fun logViewStarted(rowItem: RowItem) {
        // Calling exhaustive on the result makes this when an expression, so a new RowItem case
        // without a branch here fails to compile.
        when (rowItem) {
            is RowItem.Activity -> Events.startView(rowItem)
            is RowItem.Post -> Events.startView(rowItem)
            is RowItem.Film -> Events.startView(rowItem)
            is RowItem.Reward -> Events.startView(rowItem)
            is RowItem.Competition -> Events.startView(rowItem)
            // These two cases and MidSection produce no event.
            RowItem.Unknown,
            RowItem.FollowMoreShops,
            -> {}
            is RowItem.ExtraShops -> logViewStarted(rowItem)
            is RowItem.MidSection -> {}
        }.exhaustive
    }

    /**
     * Also reached from the generic overload above through the ExtraShops smart cast.
     */
    override fun logViewStarted(extraShops: RowItem.ExtraShops) = Events.startView(extraShops)

    override fun logViewStarted(activity: RowItem.Activity) = Events.startView(activity)

    override fun logViewStopped(movie: MovieItem, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(movie, screen)

    override fun logViewStopped(post: RowItem.Post, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(post, screen)

    override fun logViewStopped(reward: RowItem.Reward, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(reward, screen)

    override fun logViewStopped(competition: RowItem.Competition, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(competition, screen)

    override fun logViewStopped(activity: RowItem.Activity, screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(activity, screen)

    /**
     * Takes no screen, unlike the other item overloads, and the row-aware overload below also
     * drops the screen for ExtraShops.
     */
    override fun logViewStopped(extraShops: RowItem.ExtraShops) = Events.stopView(extraShops)

    override fun logViewStopped(
        screen: AnalyticsEvent.ScreenEnum,
        rowItem: RowItem,
        row: Row
    ) {
        // Same dispatch as logViewStarted: Activity, Post, Film, Reward and Competition pass item,
        // row and screen, ExtraShops passes only item and row, and the remaining cases log
        // nothing.
        when (rowItem) {
            is RowItem.Activity -> Events.stopView(rowItem, row, screen)
            is RowItem.Post -> Events.stopView(rowItem, row, screen)
            is RowItem.Film -> Events.stopView(rowItem, row, screen)
            is RowItem.Reward -> Events.stopView(rowItem, row, screen)
            is RowItem.Competition -> Events.stopView(rowItem, row, screen)
            RowItem.Unknown,
            RowItem.FollowMoreShops,
            -> {}
            is RowItem.ExtraShops -> Events.stopView(rowItem, row)
            is RowItem.MidSection -> {}
        }.exhaustive
    }

    /**
     * This overload adds a row type and a numeric id to the screen, and each logScreenStopped
     * variant ends in an Events.stopView overload.
     */
    override fun logScreenStopped(
        screen: AnalyticsEvent.ScreenEnum,
        rowType: RowType,
        id: Int
    ) = Events.stopView(screen, rowType, id)

    override fun logScreenStopped(listType: VerticalListScreen) = Events.stopView(listType)

    /**
     * pushBody may be null and is passed on unchanged.
     */
    override fun openedFromPushEvent(pushIds: PushMessageIds, pushBody: String?) =
        Events.openedFromPushEvent(pushIds, pushBody)

    override fun openingHoursGroupClicked(name: String) =
        Events.openingHoursGroupClicked(name)

    override fun startBeaconView(beacon: BeaconModel) = Events.startBeaconView(beacon = beacon)

    override fun stopBeaconView(beacon: BeaconModel) = Events.stopBeaconView(beacon = beacon)

    /**
     * Ends every beacon view in one call, as opposed to stopBeaconView, which takes a single
     * beacon.
     */
    override fun stopAllBeaconViews() {
        Events.stopAllBeaconViews()
    }

    override fun findMallClicked() =
        Events.findMallClicked()

    override fun findYourWayToUsClicked() =
        Events.findYourWayToUsClicked()
}
