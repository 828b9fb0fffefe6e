package it.quanolio.shopping.util.events

/**
 * One analytics event, handed to every tracking strategy. Trackers flatten it with Gson
 * (toBundle / toMap), so every field is a String, a number or an enum; null fields are left out.
 * The tracker's event name is type.name.
 */
data class AnalyticsEvent(
    val type: TypeEnum,
    val screen: ScreenEnum? = null,
    /** What the event is about: "post", "reward", "shop", "beacon", ... */
    val itemType: String? = null,
    val itemId: String? = null,
    val itemName: String? = null,
    val rowId: Int? = null,
    val rowType: String? = null,
    /** Points earned or spent. */
    val value: Int? = null,
    /** The guest's points balance after the event. */
    val balance: Int? = null,
    val earnedPointsType: EarnedPointsType? = null,
    /** Free text: the clicked detail, a search query, a link, the skipped step, ... */
    val detail: String? = null,
    /** Seconds between the start and the stop of a view. */
    val duration: Long? = null,
) {

    enum class ScreenEnum {
        ALLOW_THIRD_PARTY_DATA,
        COMPETITION,
        EVENT,
        FOLLOW_MORE_SHOPS,
        FOLLOW_SHOP_CATEGORIES,
        HOME,
        LOYALTY,
        MORE,
        PARKING,
        PARKING_INFO,
        PROFILE_SETTINGS,
        REDEMPTION_CONFIRMATION,
        SCANNER,
        SHOPS,
        SHOP_POSTS,
        SIGN_IN_CONVERSATIONS,
        SIGN_IN_LOYALTY,
        TRANSACTIONS,
        VISIT_US,
        VOUCHERS,
        WELCOME,
        WHERE_TO_FIND_CODES,
    }

    enum class TypeEnum {
        // Sent by the screens through simpleEvent / logClickEvent.
        ACCEPTED_PARKING_CONSENT,
        CHECKIN_BUTTON_SUCCEEDED,
        CHECKIN_BUTTON_TIMED_OUT,
        CLICKED_CHECKIN_BUTTON,
        CLICKED_DELETE_PROFILE,
        CLICKED_HOW_TO_EARN_POINTS,
        CLICKED_HOW_TO_REDEEM_PRIZES,
        CLICKED_LOG_IN,
        CLICKED_MALL_SELECTOR,
        CLICKED_MORE_POINTS_AND_PRIZES,
        CLICKED_OPEN_TIER_INFO_CARD,
        CLICKED_PARKING_BUTTON,
        CLICKED_POINT_CARD_INFO,
        CLICKED_POINT_HISTORY,
        CLICKED_PRIVACY,
        CLICKED_PROFILE_SETTINGS,
        CLICKED_READ_PRIVACY_LEGAL,
        CLICKED_REGISTER_LICENSE_PLATE,
        CLICKED_REQUEST_ARCHIVE,
        CLICKED_REQUEST_ARCHIVE_SEND,
        CLICKED_RETRY_QR_SCAN,
        CLICKED_SCAN_CODE,
        CLICKED_SEND_MAIL,
        CLICKED_SUPPORT_DIALOG,
        CLICKED_TOS,
        CLICKED_UPDATE_LICENSE_PLATE,
        CLICKED_WALLET,
        CLICKED_WHERE_TO_FIND_CODE,
        DECLINED_PARKING_CONSENT,
        SUBSCRIBED_TO_NEWSLETTER,

        // Built by Events.
        APP_START,
        LOGGED_OUT,
        INVALID_SESSION_SIGN_OUT,
        SKIPPED,
        VIEW_STARTED,
        VIEW_STOPPED,
        EARNED_POINTS,
        SPENT_POINTS,
        CLICKED_ROW_ITEM,
        CLICKED_SEE_ALL,
        CLICKED_SEARCH_BUTTON,
        CLICKED_SEARCH_RESULT,
        CLICKED_EXTERNAL_LINK,
        CLICKED_ACTIVITY_SIGN_UP,
        CLICKED_PICKED_UP_REWARD,
        CLICKED_REWARD_READY_FOR_PICKUP,
        CANCELED_REDEMPTION,
        CLICKED_REWARD_CATEGORY,
        CLICKED_ACTION_TRIGGER,
        EXPANDED_ACTION_INFO,
        COLLAPSED_ACTION_INFO,
        CLOSED_POINT_CARD,
        DISMISSED_PRIVACY_AGREEMENT,
        CLICKED_FOLLOW_MORE_SHOPS,
        CLICKED_SHOP_DETAIL,
        CLICKED_TO_SHOP,
        SUBSCRIBED_TO_SHOP,
        UNSUBSCRIBED_FROM_SHOP,
        SUBSCRIBED_TO_SHOP_CATEGORY,
        UNSUBSCRIBED_FROM_SHOP_CATEGORY,
        SUBSCRIBED_TO_CATEGORIES,
        REJECTED_RESERVATION_CONSENT,
        SAVED_PROFILE,
        CLICKED_THIRD_PARTY_DATA,
        DEMOGRAPHICS_CLOSED,
        DEMOGRAPHICS_DO_IT_LATER,
        DEMOGRAPHICS_SKIPPED_QUESTION,
        OPENING_HOURS_GROUP_CLICKED,
        OPENED_FROM_PUSH,
        OPENED_FROM_DEEPLINK,
        SELECTED_MALL_FROM_DEEPLINK,
        CANCELED_MALL_SELECTION_FROM_DEEPLINK,
        CLICKED_FIND_MALL,
        CLICKED_FIND_YOUR_WAY_TO_US,
        MAP_CATEGORY_CLICKED,
        MAP_SEARCH_RESULT_CLICKED,
        MAP_SEARCH_QUERY_CHANGED,
        MAP_USER_LOCATION_CLICKED,
        MAP_CLICKED_DETAILS,
        MAP_CLICKED_DIRECTIONS,
        MAP_CLICKED_LOCATION,
        MAP_CLICKED_FLOOR,
    }

    enum class EarnedPointsType {
        FOLLOW_X_SHOPS,
        PROFILE_COMPLETE,
        REGION_VISIT,
        SCAN_CODE,
        SIGNUP,
    }

    enum class DetailEnum {
        DIRECTIONS,
        EMAIL,
        FACEBOOK,
        HOURS,
        MAP,
        PHONE,
        POSTS,
        WEB,
    }

    enum class SkipType {
        AUTHENTICATION,
    }
}
