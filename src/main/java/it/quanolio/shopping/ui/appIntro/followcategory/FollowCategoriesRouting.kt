/*
 * Opens the main activity on the tab the onboarding strategy picks after the welcome flow, then
 * finishes the current activity.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity

class FollowCategoriesRouting :
    BaseRxRouting<Activity>(),
    FollowCategoriesContract.Routing {

    override fun goToMain() {
        val intent = Intent(relatedContext, MainActivity::class.java)
        intent.putExtra(
            "SELECT_STARTING_TAB",
            AppStrategiesFactory.getInstance().onboardingStrategy.tabAfterWelcome
        )
        relatedContext?.startActivity(intent)
        // Finishing removes this screen from the back stack, so pressing back from the main screen
        // does not return to it.
        relatedContext?.finish()
    }
}
