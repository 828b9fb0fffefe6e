package it.quanolio.shopping.manager.cache

/**
 * Each tag is a set of cache keys related to the keyTag.
 */
enum class KeyTag {
    /**
     * Stored as a tag like any other, so clearing NO_TAG clears every key cached without a tag.
     */
    NO_TAG,
    SEE_ALL_POSTS,
    SEE_ALL_REWARDS,
    SEE_ALL_COMPETITIONS,
    SEE_ALL_ACTIVITIES,
    ROWS_DATA,
    LOYALTY_BALANCE,
    DYNAMIC_DEMOGRAPHICS,
    OPENING_HOURS,
    POST_DETAILS
}
