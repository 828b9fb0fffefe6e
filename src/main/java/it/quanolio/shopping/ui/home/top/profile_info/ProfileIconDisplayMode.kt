package it.quanolio.shopping.ui.home.top.profile_info

/** What the header shows beside the name: nothing, the profile picture, the tier badge or both. */
enum class ProfileIconDisplayMode {
    NONE,
    PROFILE_PICTURE,
    PROFILE_PICTURE_AND_TIER,
    TIER
}
