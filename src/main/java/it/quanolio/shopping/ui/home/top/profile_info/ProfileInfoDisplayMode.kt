package it.quanolio.shopping.ui.home.top.profile_info

/** Where the profile header is shown: the home tab or the loyalty screen. */
enum class ProfileInfoDisplayMode {
    HOME,
    LOYALTY
}
