/*
 * Runs deeplinks end to end under Robolectric, after a fresh install and app start before each
 * test. openLink starts SplashActivity with a VIEW intent for the link. It launches the
 * MainActivity that the splash starts, then the DeeplinkTransientActivity that main starts. Each
 * launch takes the previous screen's next started intent through waitFor, so the three steps must
 * run in this order. The tests check what the deeplink screen starts next and that it finishes, or
 * that an unknown id shows a dialog whose negative button closes it.
 */
package it.quanolio.shopping.more

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.deeplink.view.DeeplinkTransientActivity
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import it.quanolio.shopping.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Deeplinks: a link that starts the app opens its destination through the deeplink screen. */
@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {

    @Before
    fun installed() {
        AppRun.freshInstall()
        AppRun.startApp()
    }

    /** Starts the app with the link and returns the deeplink screen the main screen opens. */
    private fun openLink(link: String): DeeplinkTransientActivity {
        // setup() takes the splash through its lifecycle with the link as its intent data; the
        // next line waits for the intent the splash starts in response.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val main = AppRun.launch<MainActivity>(AppRun.waitFor { shadowOf(splash).nextStartedActivity })
        return AppRun.launch(AppRun.waitFor { shadowOf(main).nextStartedActivity })
    }

    @Test
    fun rewardAndCompetitionLinksOpenTheirScreens() {
        // Android hands the app's links to the splash screen.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("quanolio://rewards/2")).addCategory(Intent.CATEGORY_BROWSABLE)
        // resolveActivity with flags 0 asks the manifest which activity takes a browsable VIEW
        // intent for the link, and it must be SplashActivity.
        assertEquals(SplashActivity::class.java.name, AppRun.app.packageManager.resolveActivity(view, 0)?.activityInfo?.name)
        val reward = openLink("quanolio://rewards/2")
        val rewardScreen = AppRun.waitFor { shadowOf(reward).nextStartedActivity }
        // The id in the link's path, 2, must arrive as the selectedObjectId extra; the default 0
        // would mean the extra is absent.
        assertEquals(2, rewardScreen.getIntExtra("selectedObjectId", 0))
        // The deeplink screen finishes itself once it has forwarded the link.
        assertTrue(reward.isFinishing)
        val details = AppRun.launch<RewardDetailsActivity>(rewardScreen)
        // waitFor keeps polling until the name view shows the reward's name, so the details for id
        // 2 must have loaded; the returned text is not used.
        AppRun.waitFor { details.findViewById<TextView>(R.id.reward_name)?.text?.takeIf { it == "Tote bag" } }

        // An https link on the mall's host goes the same path as the custom scheme; only the
        // target class is checked for it.
        val competition = openLink("https://centro.example/competitions/1")
        val competitionScreen = AppRun.waitFor { shadowOf(competition).nextStartedActivity }
        assertEquals(CompetitionDetailsActivity::class.java.name, competitionScreen.component?.className)
    }

    @Test
    fun aLinkToAMissingItemShowsAnErrorWhoseCloseLeaves() {
        val screen = openLink("quanolio://rewards/999")
        // For id 999 an AlertDialog is expected instead of a started details screen.
        val error = AppRun.waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // takeIf turns false into null, so waitFor keeps polling until the negative button has
        // made the screen finish.
        AppRun.waitFor { screen.isFinishing.takeIf { it } }
    }
}
