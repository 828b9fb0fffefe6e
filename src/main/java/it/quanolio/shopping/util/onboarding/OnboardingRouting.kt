/*
 * Picks the screen that follows onboarding, starts it and finishes the current activity. The
 * choice combines the caller's flag, the strategy from AppStrategiesFactory and
 * OnboardingChecker's tour check. Shop subscriptions are synced through Koin before the switch.
 */
package it.quanolio.shopping.util.onboarding

import android.app.Activity
import android.content.Intent
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object OnboardingRouting : KoinComponent {

  fun proceedToActivity(activity: Activity?, hasUnsetDemographics: Boolean = false) {
    val onboardingStrategy = AppStrategiesFactory.instance.onboardingStrategy
    val shouldStartTour = OnboardingChecker.shouldStartOnboardingTour()
    val followByCategory = onboardingStrategy.followByCategory

    // Branch order matters: hasUnsetDemographics wins even when the tour should start.
    val intent = when {
      hasUnsetDemographics -> {
        Intent(activity, DemographicsActivity::class.java)
      }
      followByCategory && shouldStartTour -> {
        Intent(activity, FollowCategoriesActivity::class.java)
      }
      else -> {
        // A tour that skips follow-by-category opens the strategy's tab; otherwise the main screen
        // opens on the home tab.
        val selectedTab = if (shouldStartTour) {
          onboardingStrategy.tabAfterWelcome
        } else {
          R.id.tab_home
        }
        Intent(activity, MainActivity::class.java).apply {
          putExtra("SELECT_STARTING_TAB", selectedTab)
        }
      }
    }

    // Sync the shop subscriptions before leaving onboarding
    get<IShopSubscriptionsManager>().syncSubscriptions(true)

    // With a null activity nothing is started or finished, but the subscription sync above has
    // still run.
    activity?.startActivity(intent)
    activity?.finish()
  }

}
