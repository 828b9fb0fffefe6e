package it.quanolio.shopping.ui.home.check_in.actions

/**
 * The kinds of action trigger the app can run. Gson leaves a type it doesn't know as null, and
 * such triggers are dropped from the list.
 */
enum class TriggerType {
    SCAN_QR,
    COMPLETE_PROFILE,
    CHECK_IN,
    FOLLOW_X_SHOPS
}
