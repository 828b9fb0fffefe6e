/*
 * Checks the rewards tab of MainActivity for a signed-out and a signed-in guest. Signed out, both
 * the rewards and the conversations tabs show the sign-in overlay with the same two buttons.
 * Signed in, the tab shows the guest's tier and the prize rows. The tier list comes from the
 * server, and tapping a tier opens its details with its prizes. Texts are read by walking the view
 * tree or by looking up views by id.
 */
package it.quanolio.shopping.loyalty

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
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

/** The rewards tab, signed out and signed in, and its tiers; the same sign-in prompt on the conversations tab. */
@RunWith(RobolectricTestRunner::class)
class RewardsTabTest {

    @Before
    fun installed() {
        AppRun.freshInstall()
        AppRun.startApp()
    }

    /**
     * Selecting the item id switches tabs the same way a tap on the bottom bar would.
     */
    private fun rewardsTab(): MainActivity {
        val main = AppRun.launch<MainActivity>(Intent(AppRun.app, MainActivity::class.java))
        main.bottomNavigationView.selectedItemId = R.id.tab_rewards
        return main
    }

    /**
     * The result is null when no view has that id, which lets waitFor keep waiting.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /** The titles of the stand-in's prize rows. */
    private val prizeRows = listOf("All prizes", "Food", "Prize of the week")

    /**
     * The walk is depth-first. Leaves that are not TextViews, and a null view, add nothing.
     */
    private fun texts(v: View?): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /** The labels of the sign-in prompt's buttons that show. */
    private fun MainActivity.signInLabels() = listOf(R.id.btn_continue_with_email, R.id.btn_continue_with_facebook, R.id.btn_sign_in, R.id.btn_sign_up)
        .mapNotNull { findViewById<View>(it)?.takeIf { b -> b.isShown }?.findViewById<TextView>(R.id.quanolio_button_text)?.text?.toString() }

    @Test
    fun signedOutTheTabAndTheConversationsTabAskToSignIn() {
        val main = rewardsTab()
        val title = AppRun.waitFor { main.text(R.id.tv_profile_overlay_title) }
        // The expected title is the login title formatted with the uncounted plural of points.
        assertEquals(String.format(AppRun.app.getString(R.string.login_title), Plural.points(PluralType.NonCounted())), title)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_profile_overlay_container).visibility)
        // This flavour signs in by email or Facebook.
        val labels = listOf("Continue with email", "Continue with Facebook")
        assertEquals(labels, main.signInLabels())
        main.bottomNavigationView.selectedItemId = R.id.tab_conversations
        // The wait lasts until the overlay title changes to the conversations sign-up title.
        AppRun.waitFor { main.text(R.id.tv_profile_overlay_title)?.takeIf { it == main.getString(R.string.reservations_sign_up_title) } }
        assertEquals(labels, main.signInLabels())
    }

    @Test
    fun signedInTheTabShowsTheTierAndThePrizeRows() {
        AppRun.signUpAndLogIn()
        val main = rewardsTab()
        assertEquals("Bronze", AppRun.waitFor { main.text(R.id.tierTitle)?.takeIf { it.isNotEmpty() } })
        // This flavour's strategies leave the wallet button out.
        assertEquals(null, main.findViewById<View>(R.id.wallet_items_count))
        AppRun.waitFor { texts(main.findViewById(R.id.mall_content_recycler_view)).takeIf { it.containsAll(prizeRows) } }
    }

    @Test
    fun tierListComesFromTheServerAndOpensATiersDetails() {
        AppRun.signUpAndLogIn()
        val main = rewardsTab()
        // The wait lasts until exactly three tier items are laid out, since the checks below read
        // children 0 to 2.
        val list = AppRun.waitFor { main.findViewById<RecyclerView>(R.id.horizontal_tiers_list)?.takeIf { it.childCount == 3 } }
        val names = (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.tierName).text.toString() }
        assertEquals(listOf("Bronze", "Silver", "Gold"), names)
        // Child 1 is "Silver", so its details open.
        list.getChildAt(1).performClick()
        val details = AppRun.launch<TierDetailsActivity>(AppRun.waitFor { shadowOf(main).nextStartedActivity })
        assertEquals("Silver members get exclusive prizes.", AppRun.waitFor { details.findViewById<TextView>(R.id.tier_details_description).text.toString().takeIf { it.isNotEmpty() } })
        // The tier's prizes (GET rows/rewards/2).
        val prizes = AppRun.waitFor { texts(details.findViewById(R.id.mall_content_recycler_view)).takeIf { "Cinema ticket" in it } }
        // The filter keeps on-screen order. The list must be "Silver prizes" then "Cinema ticket",
        // with none of the rows from prizeRows on the details screen.
        assertEquals(listOf("Silver prizes", "Cinema ticket"), prizes.filter { it in listOf("Silver prizes", "Cinema ticket") + prizeRows })
    }
}
