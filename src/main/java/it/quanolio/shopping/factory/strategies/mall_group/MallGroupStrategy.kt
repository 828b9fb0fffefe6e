package it.quanolio.shopping.factory.strategies.mall_group

/**
 * Which mall the app talks to: the X-Api-Key sent with every request, and whether the user can
 * pick among several malls.
 */
interface MallGroupStrategy {
    /**
     * The API key of the selected mall; null when none is selected.
     */
    val xApiKey: String?

    fun hasSelectedMall(): Boolean

    fun canListMalls(): Boolean

    /**
     * Makes key the API key of later requests.
     */
    fun selectMallApiKey(key: String)
}
