package it.quanolio.shopping.loyalty

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.home.texts
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.tiers.details.TierDetailsActivity
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J22 and J26: the rewards tab, signed out and signed in, and its tiers. */
@RunWith(RobolectricTestRunner::class)
class RewardsTabTest {

    @Before
    fun installed() {
        AppRun.freshInstall()
        AppRun.startApp()
    }

    private fun rewardsTab(): MainActivity {
        val main = AppRun.launch<MainActivity>(Intent(AppRun.app, MainActivity::class.java))
        main.bottomNavigationView.selectedItemId = R.id.tab_rewards
        return main
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    @Test
    fun signedOutTheTabAsksToSignIn() {
        val main = rewardsTab()
        val title = AppRun.waitFor { main.text(R.id.tv_profile_overlay_title) }
        assertEquals(String.format(AppRun.app.getString(R.string.login_title), Plural.points(PluralType.NonCounted())), title)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_profile_overlay_container).visibility)
    }

    @Test
    fun signedInTheTabShowsTheTierAndThePoints() {
        AppRun.signUpAndLogIn()
        val main = rewardsTab()
        assertEquals("Bronze", AppRun.waitFor { main.text(R.id.tierTitle)?.takeIf { it.isNotEmpty() } })
        // This flavour's strategies leave the wallet button out.
        assertEquals(null, main.findViewById<View>(R.id.wallet_items_count))
    }

    @Test
    fun tierListComesFromTheServerAndOpensATiersDetails() {
        AppRun.signUpAndLogIn()
        val main = rewardsTab()
        val list = AppRun.waitFor { main.findViewById<RecyclerView>(R.id.horizontal_tiers_list)?.takeIf { it.childCount == 3 } }
        val names = (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.tierName).text.toString() }
        assertEquals(listOf("Bronze", "Silver", "Gold"), names)
        list.getChildAt(1).performClick()
        val details = AppRun.launch<TierDetailsActivity>(AppRun.waitFor { shadowOf(main).nextStartedActivity })
        assertEquals("Silver members get exclusive prizes.", AppRun.waitFor { details.findViewById<TextView>(R.id.tier_details_description).text.toString().takeIf { it.isNotEmpty() } })
        // The tier's prizes (GET rows/rewards/2), once its rows list is laid out.
        val rows = AppRun.waitFor { details.findViewById<RecyclerView>(R.id.mall_content_recycler_view) }
        val prizes = AppRun.waitFor { rows.measure(0, 0); rows.layout(0, 0, 1080, 1920); rows.texts().takeIf { "Cinema ticket" in it } }
        assertEquals(listOf("Silver prizes", "See all", "Cinema ticket", "150 points", ""), prizes)
    }
}
