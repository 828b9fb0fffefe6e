package it.quanolio.shopping.factory.strategies.bottomnavigation

import it.quanolio.shopping.R

/**
 * The four tabs of a mall without Click & Collect (no conversations tab).
 */
class QuadBottomNavigation : BottomNavigationStrategy {
    override val menuRes: Int = R.menu.bottom_navigation_quad
}
