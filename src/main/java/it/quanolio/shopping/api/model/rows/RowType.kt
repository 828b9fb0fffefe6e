/*
 * Lists row kinds, each paired with its string form in serialized data; singular and plural forms
 * are separate constants.
 */
package it.quanolio.shopping.api.model.rows

enum class RowType(val serializedName: String) {
    ACTIVITIES("activities"),
    ACTIVITY("activity"),
    POSTS("posts"),
    POST("post"),
    FILMS("films"),
    FILM("film"),
    REWARD("prize"),
    REWARDS("prizes"),
    REWARD_CATEGORY("prize_category"),
    COMPETITION("competition"),
    COMPETITIONS("competitions"),
    UNKNOWN("")
}
