/*
 * Splash navigation: it picks the next screen from onboarding state and configured strategies,
 * then starts it from the related activity. Most routes finish the splash activity after starting
 * the next one, so back does not return to it. The mall selector is the exception: it is started
 * for a result and leaves the splash in place. Deeplink destinations are passed to
 * DeeplinksManager with this routing as the producer.
 */
package it.quanolio.shopping.ui.splash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.deeplink.DeeplinkDestinationProducer
import it.quanolio.shopping.deeplink.DeeplinksManager
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import it.quanolio.shopping.ui.mall.viper.MallSelectorActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.onboarding.OnboardingChecker

class SplashRouting : BaseRxRouting<Activity?>(), SplashContract.Routing,
    DeeplinkDestinationProducer {
    /**
     * Called only after redirectBasedOnFirstUse has seen a non-null intro-slides strategy; the
     * strategy builds the intent from the activity.
     */
    private fun goToIntroSlides() {
        if (relatedContext != null) {
            val intent: Intent? = AppStrategiesFactory
                .getInstance()
                .showIntroSlidesStrategy
                ?.setupModule(relatedContext!!)

            relatedContext?.startActivity(intent)
            relatedContext?.finish()
        }
    }

    private fun goToRegistration() {
        val intent = Intent(relatedContext, RegistrationActivity::class.java)
        relatedContext?.startActivity(intent)

        relatedContext?.run { finish() }
    }

    override fun goToDynamicDemographics() {
        relatedContext?.also { context ->
            context.startActivity(Intent(context, DemographicsActivity::class.java))
            context.finish()
        }
    }

    override fun goToMallSelector() {
        val intent = Intent(relatedContext, MallSelectorActivity::class.java)
        // Splash stays open so that its onActivityResult receives the selector's result under
        // request code 90.
        relatedContext?.startActivityForResult(intent, 90)
    }

    override fun goToUpgradeProfile() {
        // The upgrade strategy builds the target intent; the splash is finished right after
        // starting it.
        relatedContext.takeIf { it != null }?.also {
            val intent: Intent? = AppStrategiesFactory
                .getInstance()
                .upgradeProfileStrategy
                ?.upgradeScreen(it)

            relatedContext?.startActivity(intent)
            relatedContext?.finish()
        }
    }

    /**
     * First use goes to intro slides if a strategy exists, else to registration; later launches go
     * straight to MainActivity.
     */
    override fun redirectBasedOnFirstUse() {
        if (OnboardingChecker.shouldStartAppIntro()) {
            // Flags the home tab tour for this fresh install before either onboarding route is
            // chosen.
            SharedPrefs.put(SharedPrefs.Key.NEW_HOME_TAB_TOUR, true)
            if (AppStrategiesFactory.getInstance().showIntroSlidesStrategy != null) {
                goToIntroSlides()
            } else {
                goToRegistration()
            }
        } else {
            val intent = Intent(relatedContext, MainActivity::class.java)
            relatedContext?.startActivity(intent)
            relatedContext?.run { finish() }
        }
    }

    /**
     * Both overloads register this routing as the producer, so DeeplinksManager can route a URI or
     * push payload through it.
     */
    override fun setDeeplinkDestination(deeplinkUri: Uri) {
        DeeplinksManager.setDestination(this, deeplinkUri)
    }

    override fun setDeeplinkDestination(pushData: QuanolioPushData) {
        DeeplinksManager.setDestination(this, pushData)
    }
}
