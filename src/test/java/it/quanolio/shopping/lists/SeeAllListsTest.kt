/*
 * Opens the "see all" screen of home rows for a signed-in guest and checks what each list shows.
 * Each test taps the see_all button next to a row title and launches the activity that the main
 * screen started. It then reads the visible texts by walking the view tree. The tests cover posts
 * with follow headers, rewards filtered by a category chip, and films per day. A last test loads
 * an empty films list for the second mall.
 */
package it.quanolio.shopping.lists

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.mall.viper.MallSelectorActivity
import it.quanolio.shopping.ui.rows.types.films.list.FilmsListPresenter
import it.quanolio.shopping.ui.rows.allList.AllListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.DayOfWeek.SATURDAY
import java.time.DayOfWeek.SUNDAY
import java.time.DayOfWeek.WEDNESDAY
import java.time.LocalDate

/** The see-all lists that a home row's "see all" opens, loaded from the stand-in. */
@RunWith(RobolectricTestRunner::class)
// A screen tall enough for Robolectric to lay out every row of a list.
@Config(qualifiers = "w400dp-h9000dp")
class SeeAllListsTest {

    private lateinit var main: MainActivity

    @Before
    fun signedInOnTheHomeTab() {
        AppRun.freshInstall()
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        // Signed in, the app asks for the demographics first and then shows the main screen.
        main = AppRun.launch(Intent(AppRun.app, MainActivity::class.java))
    }

    /** Taps "see all" of the home row titled rowTitle and opens the screen it starts. */
    private fun seeAll(rowTitle: String): AllListActivity {
        // findText returns the TextView itself here, and its parent is expected to hold the row's
        // see_all button.
        val title = AppRun.waitFor { findText(main.window.decorView, rowTitle) }
        (title.parent as View).findViewById<View>(R.id.see_all).performClick()
        return AppRun.launch(AppRun.waitFor { shadowOf(main).nextStartedActivity })
    }

    /**
     * The tree is walked depth-first, so texts come out in layout order. The filter applies only
     * to TextViews, while ViewGroups are always walked into.
     */
    private fun texts(v: View, which: (View) -> Boolean = { true }): List<String> = when (v) {
        is TextView -> if (which(v)) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it), which) }
        else -> emptyList()
    }

    private fun shown(a: Activity) = texts(a.window.decorView)

    /**
     * The method waits until the exact text appears among the activity's texts, and then returns
     * them.
     */
    private fun Activity.waitForText(text: String) = AppRun.waitFor { shown(this).takeIf { text in it } }

    @Test
    fun seeAllShowsThePostsAndTheRewardsOfTheRow() {
        val posts = seeAll("Latest news")
        posts.waitForText("Spring collection is here")
        assertEquals("Latest news", posts.supportActionBar?.title)
        assertTrue(shown(posts).containsAll(listOf("Breakfast deal", "Sushi night", "Free parking on Sundays")))
        // The list must leave this post out.
        assertTrue("Old phone offer" !in shown(posts))
        // Then the shops the guest does not follow yet, each under its follow header with its posts.
        val followHeaders = texts(posts.window.decorView) { it.id == R.id.follow_shop_name }
        assertEquals(listOf("Moda Viva", "Caffe Centrale", "Pixel Store", "Sushi Go"), followHeaders)

        val rewards = seeAll("Prizes")
        rewards.waitForText("Free coffee")
        assertTrue(shown(rewards).containsAll(listOf("Tote bag", "Gift card 10 EUR", "Cinema ticket")))
    }

    @Test
    fun aCategoryChipShowsOnlyTheRewardsOfThatCategory() {
        val rewards = seeAll("Prizes")
        rewards.waitForText("Free coffee")
        findText(rewards.window.decorView, "Food")!!.performClick()
        // The wait ends once "Tote bag" is gone, which means the filtered list has replaced the
        // full one.
        AppRun.waitFor { shown(rewards).takeIf { "Tote bag" !in it } }
        val names = listOf("Free coffee", "Tote bag", "Cinema ticket", "Gift card 10 EUR", "Toy from the machine")
        // Filtering the fixed list of names keeps that list's order. The assertion therefore
        // checks which rewards are present, not the order they show in.
        assertEquals(listOf("Free coffee", "Gift card 10 EUR"), names.filter { it in shown(rewards) })
    }

    @Test
    fun aDayButtonShowsTheFilmsOfThatDay() {
        val films = seeAll("At the cinema")
        films.waitForText("The Long Harbour")
        // The stand-in plays "Robots on Holiday" on Wednesdays and at weekends only.
        val robotsPlay = (0..6L).map { LocalDate.now().plusDays(it).dayOfWeek in setOf(WEDNESDAY, SATURDAY, SUNDAY) }
        assertEquals(robotsPlay[0], "Robots on Holiday" in shown(films))
        // Any seven days in a row contain both playing and non-playing days, so this index is
        // never -1. For a Monday start it is 2.
        val otherDay = robotsPlay.indexOfFirst { it != robotsPlay[0] }
        // The child index is taken to be the day offset from today, which relies on all seven day
        // buttons being laid out in order.
        films.findViewById<RecyclerView>(R.id.days_rv).getChildAt(otherDay).performClick()
        AppRun.waitFor { shown(films).takeIf { ("Robots on Holiday" in it) == robotsPlay[otherDay] } }
        // "The Long Harbour" is expected on the chosen day too, whichever day that is.
        assertTrue("The Long Harbour" in shown(films))
    }

    @Test
    fun aCinemaWithNoShowsThisWeekLoadsAnEmptyList() {
        // The second mall's cinema row has no films.
        val selector = AppRun.launch<MallSelectorActivity>(Intent(AppRun.app, MallSelectorActivity::class.java))
        val malls = selector.findViewById<RecyclerView>(R.id.mall_list)
        AppRun.waitFor { malls.adapter!!.itemCount.takeIf { it == 2 } }
        // measure and layout give the list bounds so that it creates view holders. Without them,
        // findViewHolderForAdapterPosition would return null.
        malls.measure(0, 0); malls.layout(0, 0, 1080, 1920)
        malls.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The wait ends when the selector finishes, which happens after the second mall is chosen.
        AppRun.waitFor { selector.isFinishing.takeIf { it } }
        val films = FilmsListPresenter().getData(AppRun.standIn.url() + "v1/list/22", null).test()
        // The wait ends at the first value or error. assertValue then fails if an error arrived
        // instead of an empty list.
        AppRun.waitFor { films.takeIf { it.valueCount() + it.errorCount() > 0 } }.assertValue(emptyList())
    }

    private fun findText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        else -> null
    }
}
