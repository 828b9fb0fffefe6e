package it.quanolio.shopping.factory.strategies.onboarding

import it.quanolio.shopping.R

/**
 * New users go straight to the shops tab and follow single shops there.
 */
object OnboardingFollowShops : OnboardingStrategy {
    override val followByCategory: Boolean = false

    override val tabAfterWelcome: Int = R.id.tab_shops

    override val quickGuideOnShopsList: Any? = null
}
