package it.quanolio.shopping.factory.strategies.bottomnavigation

import androidx.annotation.MenuRes

/**
 * Which tabs the main screen's bottom navigation has.
 */
interface BottomNavigationStrategy {
    /**
     * The menu of the tabs.
     */
    @get:MenuRes
    val menuRes: Int
}
