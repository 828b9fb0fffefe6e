/*
 * Checks that following a shop from the "follow more shops" screen reaches the backend. The test
 * starts on the home screen and clicks the card to get the intent it fires. It builds the follow
 * screen from that intent and waits for four shop rows. It then follows one shop and waits for its
 * button to read the followed text. Finally it stops the screen and polls AppRun.standIn for the
 * local guest's subscriptions.
 */
package it.quanolio.shopping.lists

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.epoxy.EpoxyRecyclerView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.home.follow_more_shops.FollowMoreShopsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The "follow more shops" card of a posts row. */
@RunWith(RobolectricTestRunner::class)
// Wide enough for Robolectric to lay out a whole carousel.
@Config(qualifiers = "w4000dp-h3000dp")
class FollowMoreShopsTest {

    @Test
    fun followingAShopOfTheRowReachesTheBackend() {
        AppRun.freshInstall()
        AppRun.startApp()
        val main = AppRun.launch<MainActivity>(AppRun.startApp())
        // The card at the end of the "Latest news" posts carousel on the home tab.
        AppRun.waitFor { findText(main.window.decorView, AppRun.app.getString(R.string.follow_more_shops)) }.performClick()
        // setup() takes the activity through create, start and resume, so its list is bound before
        // it is read.
        val screen = Robolectric.buildActivity(FollowMoreShopsActivity::class.java, AppRun.waitFor { shadowOf(main).nextStartedActivity }).setup()

        val list = screen.get().findViewById<EpoxyRecyclerView>(R.id.follow_more_shops_list)
        // The shops with posts in the row: Moda Viva, Caffe Centrale, Pixel Store, Sushi Go.
        AppRun.waitFor { shopNames(list).takeIf { it.size == 4 } }
        followButton(list, "Caffe Centrale").performClick()
        // The button is looked up again on each try, because the list can rebind its rows after
        // the click.
        AppRun.waitFor { followButton(list, "Caffe Centrale").takeIf { it.text == AppRun.app.getString(R.string.followed) } }

        // The follow screen is paused and stopped before the backend is read, and only then is the
        // guest's subscription looked up.
        screen.pause().stop()
        val guestId = AppRun.get<IGuestRepository>().localGuest!!.id
        // The set must be exactly {2}, so any extra subscription fails the test; waitFor retries
        // while the set is still empty.
        assertEquals(setOf(2), AppRun.waitFor { AppRun.standIn.subscriptions(guestId).takeIf { it.isNotEmpty() } })
    }

    /**
     * The search is depth-first in child order and returns the parent of the first TextView whose
     * text matches exactly, or null when none does.
     */
    private fun findText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v.parent as View
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * Only the list's direct children with the row container id count, so any other kind of item
     * in the list is skipped.
     */
    private fun rows(list: ViewGroup): List<View> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.id == R.id.follow_shop_container }

    private fun shopNames(list: ViewGroup) = rows(list).map { it.findViewById<TextView>(R.id.follow_shop_name).text.toString() }

    /**
     * first throws NoSuchElementException when no row carries that shop name.
     */
    private fun followButton(list: ViewGroup, shop: String): TextView =
        rows(list).first { it.findViewById<TextView>(R.id.follow_shop_name).text == shop }.findViewById(R.id.follow_shop_button)
}
