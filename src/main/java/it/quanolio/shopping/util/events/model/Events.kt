/*
 * Builds the app's analytics events as AnalyticsEvent objects and sends each one, as it happens,
 * through send to the injected IAggregateTracker. Most methods fill a few fields and send. Views
 * use a shared timer map keyed "type:id": a start and its matching stop must build the same key,
 * or the stop goes out with no duration. itemType() and itemName() give the type and name of any
 * RowItem, so row clicks and row views use the same values.
 */
package it.quanolio.shopping.util.events.model

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.factory.strategies.push.PushMessageIds
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.ui.home.movies.common.MovieItem
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.ui.vouchers.details.VoucherDetails
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.AnalyticsEvent.DetailEnum
import it.quanolio.shopping.util.events.AnalyticsEvent.EarnedPointsType
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.AnalyticsEvent.SkipType
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's analytics events. Each call builds an AnalyticsEvent and hands it to the
 * IAggregateTracker, which passes it to every tracking strategy.
 *
 * Views come in pairs: a start sends VIEW_STARTED and notes the time, the matching stop sends
 * VIEW_STOPPED with the seconds in between (no duration when the view was never started).
 */
object Events : KoinComponent {

    /**
     * Koin resolves this lazily on the first send, so Koin has to be started before any event is
     * logged.
     */
    private val tracker: IAggregateTracker by inject()

    /** Start time (ms) of each running view, by view key. */
    private val viewStarts = ConcurrentHashMap<String, Long>()

    /**
     * Every public method ends here; each call sends exactly one event, apart from the list and
     * beacon helpers, which loop over this.
     */
    private fun send(event: AnalyticsEvent) = tracker.trackEvent(event)

    /**
     * Starting the same key again overwrites the earlier start, so the duration counts from the
     * latest start.
     */
    private fun startTimer(key: String) {
        viewStarts[key] = System.currentTimeMillis()
    }

    /** Seconds since startTimer(key), or null when it was not started; the start is dropped. */
    private fun stopTimer(key: String): Long? =
        viewStarts.remove(key)?.let { (System.currentTimeMillis() - it) / 1000 }

    /**
     * This when is an expression with no else, so a new RowItem subtype will not compile until it
     * gets a branch here. FollowMoreShops and Unknown are objects, so they are matched by equality
     * rather than by "is".
     */
    private fun RowItem.itemType(): String = when (this) {
        is RowItem.Activity -> "activity"
        is RowItem.Competition -> "competition"
        is RowItem.Post -> "post"
        is RowItem.Reward -> "reward"
        is RowItem.Film -> "film"
        is RowItem.ExtraShops -> "extra_shops"
        is RowItem.MidSection -> "mid_section"
        // The two object items have no name, so itemName() gives null for them.
        RowItem.FollowMoreShops -> "follow_more_shops"
        // Unknown items are still tracked, with item type "unknown".
        RowItem.Unknown -> "unknown"
    }

    /**
     * MidSection, FollowMoreShops and Unknown fall through to null, and trackers then leave
     * itemName out.
     */
    private fun RowItem.itemName(): String? = when (this) {
        is RowItem.Activity -> name
        is RowItem.Competition -> name
        is RowItem.Post -> name
        is RowItem.Reward -> name
        is RowItem.Film -> title
        is RowItem.ExtraShops -> name
        else -> null
    }

    /**
     * The id goes through toString: ("shop", "12") gives "shop:12", a null id gives
     * "post_details:null", and a screen enum gives "screen:HOME".
     */
    private fun viewKey(itemType: String, itemId: Any?) = "$itemType:$itemId"

    /**
     * The timer starts before the event is sent, so the measured time includes the send.
     */
    private fun startItemView(itemType: String, itemId: String?, itemName: String?, screen: ScreenEnum? = null) {
        // The key uses the same itemType and itemId as the event, which stopItemView rebuilds.
        startTimer(viewKey(itemType, itemId))
        // The screen is not stored with the timer; each stop passes its own screen, if any.
        send(AnalyticsEvent(TypeEnum.VIEW_STARTED, screen = screen, itemType = itemType, itemId = itemId, itemName = itemName))
    }

    /**
     * Takes the same itemType and itemId as the start, so the timer key matches.
     */
    private fun stopItemView(
        itemType: String,
        itemId: String?,
        itemName: String?,
        screen: ScreenEnum? = null,
        row: Row? = null,
    ) {
        // The event is sent even with no matching start; the duration is then null and trackers
        // leave it out. The row fields are filled only when a row is given.
        send(
            AnalyticsEvent(
                TypeEnum.VIEW_STOPPED,
                screen = screen,
                itemType = itemType,
                itemId = itemId,
                itemName = itemName,
                rowId = row?.id,
                rowType = row?.rowType?.name,
                duration = stopTimer(viewKey(itemType, itemId)),
            )
        )
    }

    // ------------------------- app and session ------------------------- //

    @JvmStatic
    fun appStart() = send(AnalyticsEvent(TypeEnum.APP_START))

    /**
     * Carries only its type: no screen, item or detail fields.
     */
    @JvmStatic
    fun loggedOut() = send(AnalyticsEvent(TypeEnum.LOGGED_OUT))

    @JvmStatic
    fun invalidSessionSignOut() = send(AnalyticsEvent(TypeEnum.INVALID_SESSION_SIGN_OUT))

    @JvmStatic
    @JvmOverloads
    fun simpleEvent(type: TypeEnum, screen: ScreenEnum? = null) = send(AnalyticsEvent(type, screen = screen))

    /**
     * The skip kind goes into detail: SkipType.AUTHENTICATION gives SKIPPED with detail
     * "AUTHENTICATION".
     */
    @JvmStatic
    fun simpleEvent(skipType: SkipType) = send(AnalyticsEvent(TypeEnum.SKIPPED, detail = skipType.name))

    /**
     * The message id goes into itemId, the guest's message id into itemName, and the body, which
     * may be null, into detail.
     */
    @JvmStatic
    fun openedFromPushEvent(pushIds: PushMessageIds, pushBody: String?) = send(
        AnalyticsEvent(
            TypeEnum.OPENED_FROM_PUSH,
            itemType = "push",
            itemId = pushIds.pushMessageId,
            itemName = pushIds.guestPushMessageId,
            detail = pushBody,
        )
    )

    /**
     * The whole link goes into detail.
     */
    @JvmStatic
    fun logAppOpenedFromDeeplink(deeplinkUrl: String) =
        send(AnalyticsEvent(TypeEnum.OPENED_FROM_DEEPLINK, detail = deeplinkUrl))

    /**
     * The mall id goes into itemId as text, with the link kept in detail.
     */
    @JvmStatic
    fun logSelectedMallFromDeepLink(deepLink: String, selectedMallId: Int) = send(
        AnalyticsEvent(TypeEnum.SELECTED_MALL_FROM_DEEPLINK, itemType = "mall", itemId = selectedMallId.toString(), detail = deepLink)
    )

    /**
     * Only the link is sent; no mall was chosen.
     */
    @JvmStatic
    fun logCanceledMallSelectionFromDeepLink(deepLink: String) =
        send(AnalyticsEvent(TypeEnum.CANCELED_MALL_SELECTION_FROM_DEEPLINK, detail = deepLink))

    // ------------------------- screens ------------------------- //

    @JvmStatic
    fun startView(screenEnum: ScreenEnum) {
        // The "screen:" prefix keeps screen timers apart from item timers, so HOME uses the key
        // "screen:HOME".
        startTimer(viewKey("screen", screenEnum))
        // Screen events carry no item fields, only the screen.
        send(AnalyticsEvent(TypeEnum.VIEW_STARTED, screen = screenEnum))
    }

    /**
     * This ends the view startView(screenEnum) began, because it builds the same "screen:" key.
     */
    @JvmStatic
    fun stopView(screenEnum: ScreenEnum) = send(
        AnalyticsEvent(TypeEnum.VIEW_STOPPED, screen = screenEnum, duration = stopTimer(viewKey("screen", screenEnum)))
    )

    /**
     * A screen opened from a row (e.g. the follow-more-shops list of a posts row).
     */
    @JvmStatic
    fun stopView(screen: ScreenEnum, rowType: RowType, id: Int) = send(
        AnalyticsEvent(
            TypeEnum.VIEW_STOPPED,
            screen = screen,
            rowId = id,
            rowType = rowType.name,
            duration = stopTimer(viewKey("screen", screen)),
        )
    )

    /**
     * Stops the screen the list belongs to, so the start must have used that same ScreenEnum.
     */
    @JvmStatic
    fun stopView(listType: VerticalListScreen) = stopView(listType.screen)

    /**
     * The field is the item id, so the field "gender" times under "demographics:gender"; each
     * question has its own timer.
     */
    @JvmStatic
    fun startDemographics(field: String) = startItemView("demographics", field, null)

    /**
     * Must get the same field string as startDemographics, or no duration is sent.
     */
    @JvmStatic
    fun stopDemographicsView(field: String) = stopItemView("demographics", field, null)

    @JvmStatic
    fun demographicsClosedEvent() = send(AnalyticsEvent(TypeEnum.DEMOGRAPHICS_CLOSED))

    @JvmStatic
    fun demographicsDoItLaterEvent() = send(AnalyticsEvent(TypeEnum.DEMOGRAPHICS_DO_IT_LATER))

    /**
     * No timer is involved; the skipped field goes into itemId.
     */
    @JvmStatic
    fun demographicsSkipQuestionEvent(field: String) =
        send(AnalyticsEvent(TypeEnum.DEMOGRAPHICS_SKIPPED_QUESTION, itemType = "demographics", itemId = field))

    // ------------------------- content views ------------------------- //

    @JvmStatic
    fun startView(item: RowItem) = startItemView(item.itemType(), item.id.toString(), item.itemName())

    /**
     * Every stopView(RowItem, ...) overload builds the same key as startView(item), so any of them
     * ends the view; they differ only in the screen and row they attach.
     */
    @JvmStatic
    fun stopView(item: RowItem) = stopItemView(item.itemType(), item.id.toString(), item.itemName())

    /**
     * Adds the screen to the stop event only; the start carried none.
     */
    @JvmStatic
    fun stopView(item: RowItem, screen: ScreenEnum) =
        stopItemView(item.itemType(), item.id.toString(), item.itemName(), screen)

    /**
     * Adds the row's id and type name, so the event shows which row the item was seen in.
     */
    @JvmStatic
    fun stopView(item: RowItem, row: Row) =
        stopItemView(item.itemType(), item.id.toString(), item.itemName(), row = row)

    /**
     * Both a row and a screen go on the stop event.
     */
    @JvmStatic
    fun stopView(item: RowItem, row: Row, screen: ScreenEnum) =
        stopItemView(item.itemType(), item.id.toString(), item.itemName(), screen, row)

    /**
     * Uses the "film" type, so its key has the same form as a RowItem.Film: a movie and a row film
     * with the same id share one timer.
     */
    @JvmStatic
    fun startView(movie: MovieItem) = startItemView("film", movie.id.toString(), movie.title)

    /**
     * Must be matched by startView(movie) or a film start with the same id.
     */
    @JvmStatic
    fun stopView(movie: MovieItem, screen: ScreenEnum) =
        stopItemView("film", movie.id.toString(), movie.title, screen)

    /**
     * The same as startView(reward); the reward times under "reward:<id>".
     */
    @JvmStatic
    fun startSingle(reward: RowItem.Reward) = startView(reward)

    /**
     * Sends no row or screen.
     */
    @JvmStatic
    fun stopSingle(reward: RowItem.Reward) = stopView(reward)

    /**
     * Times under "shop:<id>", with the shop's name as itemName.
     */
    @JvmStatic
    fun startSingle(shop: Shop) = startItemView("shop", shop.id.toString(), shop.name)

    /**
     * Must be matched by startSingle(shop) with the same shop id.
     */
    @JvmStatic
    fun stopSingle(shop: Shop) = stopItemView("shop", shop.id.toString(), shop.name)

    /**
     * The voucher id is already text, so it goes in as it is; a null id gives the key
     * "voucher:null".
     */
    @JvmStatic
    fun startSingle(voucher: VoucherDetails) = startItemView("voucher", voucher.id, voucher.name)

    /**
     * Ends the timer startSingle(voucher) began for the same id.
     */
    @JvmStatic
    fun stopSingle(voucher: VoucherDetails) = stopItemView("voucher", voucher.id, voucher.name)

    /**
     * The post is not known yet when its details open; stopPostDetailView names it.
     */
    @JvmStatic
    fun startPostDetailView() = startTimer(viewKey("post_details", null))

    /**
     * The post is named only here, and no VIEW_STARTED event is sent for post details. The key is
     * always "post_details:null", so only one post detail timer runs at a time, and a second start
     * overwrites the first.
     */
    @JvmStatic
    fun stopPostDetailView(post: RowItem.Post) = send(
        AnalyticsEvent(
            TypeEnum.VIEW_STOPPED,
            itemType = "post",
            itemId = post.id.toString(),
            itemName = post.name,
            duration = stopTimer(viewKey("post_details", null)),
        )
    )

    /**
     * Beacons have no numeric id; the key is built from uuid, major and minor, e.g.
     * "beacon:abc/1/2".
     */
    @JvmStatic
    fun startBeaconView(beacon: BeaconModel) = startItemView("beacon", beacon.key(), null)

    /**
     * Builds the same uuid/major/minor key as the start.
     */
    @JvmStatic
    fun stopBeaconView(beacon: BeaconModel) = stopItemView("beacon", beacon.key(), null)

    /**
     * Stops every beacon view still running.
     */
    @JvmStatic
    fun stopAllBeaconViews() {
        // filter copies the matching keys into a list before any stop removes them, so the
        // removals do not change what is being walked. removePrefix gives back the itemId, so
        // "beacon:abc/1/2" is stopped as "abc/1/2".
        viewStarts.keys
            .filter { it.startsWith("beacon:") }
            .forEach { stopItemView("beacon", it.removePrefix("beacon:"), null) }
    }

    /**
     * The same text serves as the itemId and as the key suffix that stopAllBeaconViews reads back.
     */
    private fun BeaconModel.key() = "$uuid/$major/$minor"

    // ------------------------- clicks ------------------------- //

    @JvmStatic
    fun clickedRowItem(rowItem: RowItem, row: Row) = send(
        AnalyticsEvent(
            TypeEnum.CLICKED_ROW_ITEM,
            itemType = rowItem.itemType(),
            itemId = rowItem.id.toString(),
            itemName = rowItem.itemName(),
            rowId = row.id,
            rowType = row.rowType.name,
        )
    )

    /**
     * The row's title goes into itemName, since a see-all click has no item.
     */
    @JvmStatic
    fun clickedSeeAll(row: Row) = send(
        AnalyticsEvent(TypeEnum.CLICKED_SEE_ALL, itemName = row.title, rowId = row.id, rowType = row.rowType.name)
    )

    /**
     * Only the screen is sent; the query is not known at this point.
     */
    @JvmStatic
    fun clickedSearchButton(screen: ScreenEnum) = send(AnalyticsEvent(TypeEnum.CLICKED_SEARCH_BUTTON, screen = screen))

    /**
     * The result kind's enum name is the itemType, and the query goes into detail.
     */
    @JvmStatic
    fun clickedSearchResult(id: Int, type: SearchResultType, query: String) = send(
        AnalyticsEvent(TypeEnum.CLICKED_SEARCH_RESULT, itemType = type.name, itemId = id.toString(), detail = query)
    )

    /**
     * The activity's external link goes into detail.
     */
    @JvmStatic
    fun logActivityExternalLinkClicked(screen: ScreenEnum, activity: RowItem.Activity) = send(
        AnalyticsEvent(
            TypeEnum.CLICKED_EXTERNAL_LINK,
            screen = screen,
            itemType = activity.itemType(),
            itemId = activity.id.toString(),
            itemName = activity.name,
            detail = activity.externalLink,
        )
    )

    /**
     * Built the same way as the activity version, with the competition's link in detail.
     */
    @JvmStatic
    fun logCompetitionExternalLinkClicked(screen: ScreenEnum, competition: RowItem.Competition) = send(
        AnalyticsEvent(
            TypeEnum.CLICKED_EXTERNAL_LINK,
            screen = screen,
            itemType = competition.itemType(),
            itemId = competition.id.toString(),
            itemName = competition.name,
            detail = competition.externalLink,
        )
    )

    /**
     * Only the activity id is sent, as text.
     */
    @JvmStatic
    fun activitySignUpClick(screenActivityId: Int) = send(
        AnalyticsEvent(TypeEnum.CLICKED_ACTIVITY_SIGN_UP, itemType = "activity", itemId = screenActivityId.toString())
    )

    /**
     * Sends the reward id alone, as text.
     */
    @JvmStatic
    fun logPickedUpRewardClicked(screenRewardId: Int) = send(
        AnalyticsEvent(TypeEnum.CLICKED_PICKED_UP_REWARD, itemType = "reward", itemId = screenRewardId.toString())
    )

    /**
     * Sends the reward id alone, as text.
     */
    @JvmStatic
    fun logRewardReadyForPickupClicked(screenRewardId: Int) = send(
        AnalyticsEvent(TypeEnum.CLICKED_REWARD_READY_FOR_PICKUP, itemType = "reward", itemId = screenRewardId.toString())
    )

    /**
     * The reward's name is sent as well as its id.
     */
    @JvmStatic
    fun canceledRedemption(reward: RowItem.Reward) = send(
        AnalyticsEvent(TypeEnum.CANCELED_REDEMPTION, itemType = "reward", itemId = reward.id.toString(), itemName = reward.name)
    )

    /**
     * A null category id leaves itemId null, so trackers drop it and only the name remains.
     */
    @JvmStatic
    fun clickedRewardCategory(rewardCategoryId: Int?, name: String) = send(
        AnalyticsEvent(TypeEnum.CLICKED_REWARD_CATEGORY, itemType = "reward_category", itemId = rewardCategoryId?.toString(), itemName = name)
    )

    /**
     * The trigger's type string is the itemType and its title the itemName; no id is sent.
     */
    @JvmStatic
    fun clickedActionTrigger(actionTriggerType: String, title: String, screen: ScreenEnum) = send(
        AnalyticsEvent(TypeEnum.CLICKED_ACTION_TRIGGER, screen = screen, itemType = actionTriggerType, itemName = title)
    )

    /**
     * The action's name is the only field.
     */
    @JvmStatic
    fun expandedActionInfo(name: String) = send(AnalyticsEvent(TypeEnum.EXPANDED_ACTION_INFO, itemName = name))

    /**
     * Mirrors expandedActionInfo with the other type.
     */
    @JvmStatic
    fun collapsedActionInfo(name: String) = send(AnalyticsEvent(TypeEnum.COLLAPSED_ACTION_INFO, itemName = name))

    @JvmStatic
    fun pointCardClosed() = send(AnalyticsEvent(TypeEnum.CLOSED_POINT_CARD))

    @JvmStatic
    fun dismissedPrivacyAgreement() = send(AnalyticsEvent(TypeEnum.DISMISSED_PRIVACY_AGREEMENT))

    @JvmStatic
    fun clickedFollowMoreShops() = send(AnalyticsEvent(TypeEnum.CLICKED_FOLLOW_MORE_SHOPS))

    /**
     * Names the post whose reservation consent was refused.
     */
    @JvmStatic
    fun rejectReservationConsent(post: RowItem.Post) = send(
        AnalyticsEvent(TypeEnum.REJECTED_RESERVATION_CONSENT, itemType = "post", itemId = post.id.toString(), itemName = post.name)
    )

    /**
     * The saved fields arrive as one string and go into detail unchanged.
     */
    @JvmStatic
    fun savedProfile(savedFields: String) = send(AnalyticsEvent(TypeEnum.SAVED_PROFILE, detail = savedFields))

    /**
     * The new setting goes into detail as "true" or "false".
     */
    @JvmStatic
    fun clickedThirdPartyData(enabled: Boolean) =
        send(AnalyticsEvent(TypeEnum.CLICKED_THIRD_PARTY_DATA, detail = enabled.toString()))

    /**
     * The group's name goes into itemName.
     */
    @JvmStatic
    fun openingHoursGroupClicked(name: String) = send(AnalyticsEvent(TypeEnum.OPENING_HOURS_GROUP_CLICKED, itemName = name))

    @JvmStatic
    fun findMallClicked() = send(AnalyticsEvent(TypeEnum.CLICKED_FIND_MALL))

    @JvmStatic
    fun findYourWayToUsClicked() = send(AnalyticsEvent(TypeEnum.CLICKED_FIND_YOUR_WAY_TO_US))

    // ------------------------- shops ------------------------- //

    @JvmStatic
    fun clickedShopDetail(shop: Shop, detail: DetailEnum) = send(
        AnalyticsEvent(TypeEnum.CLICKED_SHOP_DETAIL, itemType = "shop", itemId = shop.id.toString(), itemName = shop.name, detail = detail.name)
    )

    /**
     * The post the shop was reached from is kept as its id in detail.
     */
    @JvmStatic
    fun clickedToShop(shop: Shop, post: RowItem.Post) = send(
        AnalyticsEvent(
            TypeEnum.CLICKED_TO_SHOP,
            itemType = "shop",
            itemId = shop.id.toString(),
            itemName = shop.name,
            detail = post.id.toString(),
        )
    )

    /**
     * The screen tells where the follow happened.
     */
    @JvmStatic
    fun subscribedToShop(shop: Shop, screen: ScreenEnum) = send(
        AnalyticsEvent(TypeEnum.SUBSCRIBED_TO_SHOP, screen = screen, itemType = "shop", itemId = shop.id.toString(), itemName = shop.name)
    )

    /**
     * The same fields as subscribedToShop, with the unfollow type.
     */
    @JvmStatic
    fun unsubscribedToShop(shop: Shop, screen: ScreenEnum) = send(
        AnalyticsEvent(TypeEnum.UNSUBSCRIBED_FROM_SHOP, screen = screen, itemType = "shop", itemId = shop.id.toString(), itemName = shop.name)
    )

    /**
     * One event per shop.
     */
    @JvmStatic
    fun subscribeToShops(shops: List<Shop>?, screen: ScreenEnum) = shops?.forEach { subscribedToShop(it, screen) }

    /**
     * A null or empty list sends nothing; otherwise each shop is sent as a separate event.
     */
    @JvmStatic
    fun unsubscribeFromShops(shops: List<Shop>?, screen: ScreenEnum) = shops?.forEach { unsubscribedToShop(it, screen) }

    /**
     * Category follows use the item type "shop_category".
     */
    @JvmStatic
    fun subscribeToShopCategory(category: ShopCategory, screen: ScreenEnum) = send(
        AnalyticsEvent(
            TypeEnum.SUBSCRIBED_TO_SHOP_CATEGORY,
            screen = screen,
            itemType = "shop_category",
            itemId = category.id.toString(),
            itemName = category.name,
        )
    )

    /**
     * The same fields as subscribeToShopCategory, with the unfollow type.
     */
    @JvmStatic
    fun unsubscribeToShopCategory(category: ShopCategory, screen: ScreenEnum) = send(
        AnalyticsEvent(
            TypeEnum.UNSUBSCRIBED_FROM_SHOP_CATEGORY,
            screen = screen,
            itemType = "shop_category",
            itemId = category.id.toString(),
            itemName = category.name,
        )
    )

    /**
     * @param subscribedCategories the followed category ids as one string
     */
    @JvmStatic
    fun categoriesSubscribed(subscribedCategories: String) =
        send(AnalyticsEvent(TypeEnum.SUBSCRIBED_TO_CATEGORIES, detail = subscribedCategories))

    // ------------------------- points ------------------------- //

    /**
     * @param value the points earned
     * @param id / name what earned them (a region, a scanned code, ...), when known
     */
    @JvmStatic
    fun earnedPoints(balance: Int, type: EarnedPointsType, value: Int, id: Int?, name: String?) = send(
        AnalyticsEvent(
            TypeEnum.EARNED_POINTS,
            itemId = id?.toString(),
            itemName = name,
            value = value,
            balance = balance,
            earnedPointsType = type,
        )
    )

    /**
     * @param experienceId the redeemed reward's id
     * @param value the points spent
     */
    @JvmStatic
    fun spentPoints(experienceId: Int, balance: Int, value: Int, name: String) = send(
        AnalyticsEvent(
            TypeEnum.SPENT_POINTS,
            itemType = "reward",
            itemId = experienceId.toString(),
            itemName = name,
            value = value,
            balance = balance,
        )
    )

    // ------------------------- map ------------------------- //

    @JvmStatic
    fun mapCategoryClicked(categoryName: String) = send(AnalyticsEvent(TypeEnum.MAP_CATEGORY_CLICKED, itemName = categoryName))

    /**
     * The category name may be null, and is then left out.
     */
    @JvmStatic
    fun mapSearchResultClicked(locationId: String, locationName: String, categoryName: String?) = send(
        AnalyticsEvent(TypeEnum.MAP_SEARCH_RESULT_CLICKED, itemType = "location", itemId = locationId, itemName = locationName, detail = categoryName)
    )

    /**
     * Sends the query text as it stands, in detail.
     */
    @JvmStatic
    fun mapSearchQueryChange(query: String) = send(AnalyticsEvent(TypeEnum.MAP_SEARCH_QUERY_CHANGED, detail = query))

    @JvmStatic
    fun mapSearchUserLocationClicked() = send(AnalyticsEvent(TypeEnum.MAP_USER_LOCATION_CLICKED))

    /**
     * Location events use item type "location", with its id and name.
     */
    @JvmStatic
    fun logClickedDetails(locationId: String, locationName: String) = send(
        AnalyticsEvent(TypeEnum.MAP_CLICKED_DETAILS, itemType = "location", itemId = locationId, itemName = locationName)
    )

    /**
     * Walking directions set detail to "walking"; otherwise detail is null and left out.
     */
    @JvmStatic
    fun logClickedDirections(locationId: String, locationName: String, walking: Boolean) = send(
        AnalyticsEvent(
            TypeEnum.MAP_CLICKED_DIRECTIONS,
            itemType = "location",
            itemId = locationId,
            itemName = locationName,
            detail = if (walking) "walking" else null,
        )
    )

    /**
     * The same fields as logClickedDetails, with the location-click type.
     */
    @JvmStatic
    fun logClickedLocationOnMap(locationId: String, locationName: String) = send(
        AnalyticsEvent(TypeEnum.MAP_CLICKED_LOCATION, itemType = "location", itemId = locationId, itemName = locationName)
    )

    /**
     * The floor name goes into itemName; no id is sent.
     */
    @JvmStatic
    fun clickedFloorEvent(floorName: String) = send(AnalyticsEvent(TypeEnum.MAP_CLICKED_FLOOR, itemName = floorName))
}
