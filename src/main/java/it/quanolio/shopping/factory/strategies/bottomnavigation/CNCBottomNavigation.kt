package it.quanolio.shopping.factory.strategies.bottomnavigation

import it.quanolio.shopping.R

/**
 * Tabs of a mall with Click & Collect, which adds the conversations tab.
 */
class CNCBottomNavigation : BottomNavigationStrategy {
    override val menuRes: Int = R.menu.bottom_navigation_cnc
}
