/*
 * Tests the shopping flows from MainActivity after a fresh install: the shops list and following,
 * shop details, search, conversations and reserving a post. Helpers open the main screen,
 * optionally after signing up, and select a bottom navigation tab. They wait until that tab's
 * RecyclerView has the expected number of rows, then lay the list out at a fixed size so that row
 * views exist to read and click. Results are checked in the views and, through AppRun.standIn, in
 * what the backend recorded, such as subscriptions, conversations and their messages. The dialog
 * helpers pick the AlertDialog that is showing, by its title or by the label of its positive
 * button.
 */
package it.quanolio.shopping.shops

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.domain.post.IGetPostByIdUseCase
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.ReservePostRequestBody
import it.quanolio.shopping.services.push.PushMessagingService
import it.quanolio.shopping.ui.posts.reservations.ReservationsView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** Shops tab, shop details, search, conversations and a post's reservation. */
@RunWith(RobolectricTestRunner::class)
class ShopsTest {

    /**
     * Assigned by openMain; every test calls it, directly or through search, before the helpers
     * that read main.
     */
    private lateinit var main: MainActivity

    @Before
    fun start() {
        AppRun.freshInstall()
        AppRun.startApp()
    }

    /** The main screen of a later start; a new account's start asks for demographics first, then opens it. */
    private fun openMain(signedUp: Boolean = false) {
        // A new account is signed up and then launched with a plain MainActivity intent; otherwise
        // startApp is called again and the intent it returns is launched.
        if (signedUp) AppRun.signUpAndLogIn()
        main = AppRun.launch(if (signedUp) Intent(AppRun.app, MainActivity::class.java) else AppRun.startApp())
    }

    /**
     * !! fails the test when no guest is stored; the backend keeps subscriptions and conversations
     * per guest id.
     */
    private fun guestId() = AppRun.get<IGuestRepository>().getLocalGuest()!!.id

    /**
     * Polls for the latest dialog that is an AlertDialog and is still showing, so one already
     * dismissed is skipped.
     */
    private fun dialog(): AlertDialog = AppRun.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }

    /** The showing dialog titled [title] (another screen's dialog may show after it). */
    private fun dialogTitled(title: Int): AlertDialog = AppRun.waitFor {
        // lastOrNull takes the most recently shown match, and the title is compared with the
        // resource string, so a showing dialog with another title is skipped.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
            it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == main.getString(title)
        }
    }

    /** Clicks the positive button of the dialog that offers [button]. */
    private fun clickPositive(button: Int) = AppRun.waitFor {
        // Waits until the showing dialog's positive button carries the expected label, which tells
        // consecutive dialogs apart, then clicks it.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).takeIf { it.text == main.getString(button) }
    }.performClick()

    /** The tab's list once it shows [count] rows, laid out so that its rows can be clicked. */
    private fun tabList(tab: Int, id: Int, count: Int): RecyclerView {
        // Setting selectedItemId switches the tab; the tab's fragment is then found by the tab id
        // turned into a string tag.
        main.bottomNavigationView.selectedItemId = tab
        val list = AppRun.waitFor {
            // The row count marks the end of loading: an empty or partial adapter keeps waitFor
            // polling.
            main.supportFragmentManager.findFragmentByTag(tab.toString())?.view?.findViewById<RecyclerView>(id)?.takeIf { it.adapter?.itemCount == count }
        }
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Lays the list out again before reading, so the rows show the latest adapter data; mapNotNull
     * drops rows that are not bound or lack the text view.
     */
    private fun rowTexts(list: RecyclerView, id: Int) = list.run { measure(0, 0); layout(0, 0, 1080, 1920) }.let { _ ->
        (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(id)?.text?.toString() }
    }

    /**
     * The shops tab must show exactly 4 rows before the tests use it.
     */
    private fun shopsTab() = tabList(R.id.tab_shops, R.id.recycler, 4)

    @Test
    fun shopsTabListsShopsAndFollowingReachesTheStandIn() {
        openMain()
        val list = shopsTab()
        // The names are compared as a list, so their order is checked too.
        assertEquals(listOf("Caffe Centrale", "Moda Viva", "Pixel Store", "Sushi Go"), rowTexts(list, R.id.tv_shop_title))
        // The follow overlay on row 1 changes that row's follow label at once, before anything is
        // sent.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.follow_button_click_overlay).performClick()
        assertEquals(main.getString(R.string.followed), rowTexts(list, R.id.tv_shop_follow)[1])
        main.bottomNavigationView.selectedItemId = R.id.tab_home // leaving the list sends the follows
        // The backend's subscriptions must equal the set with 1 exactly, so the single follow
        // arrived and nothing else was followed.
        AppRun.waitFor { AppRun.standIn.subscriptions(guestId()).takeIf { it == setOf(1) } }
    }

    @Test
    fun shopDetailsOpenFromTheListWithHours() {
        openMain()
        shopsTab().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Whatever activity main starts is launched as a plain Activity, without naming its class.
        val details = AppRun.launch<android.app.Activity>(AppRun.waitFor { shadowOf(main).nextStartedActivity })
        // Waits for a non-empty title, since the details fill in after the screen is created.
        val title = AppRun.waitFor { details.findViewById<TextView>(R.id.tv_shop_detail_title)?.takeIf { it.text.isNotEmpty() } }
        assertEquals("Moda Viva", title.text.toString())
        details.findViewById<View>(R.id.ll_shop_opening_hours).performClick()
        val hours = dialogTitled(R.string.opening_hours)
        // The hours dialog is found by its title, and its message must contain the opening time.
        assert(hours.findViewById<TextView>(android.R.id.message)!!.text.contains("10:00"))
    }

    /** The search screen opened from the shops tab's search item, with [query] typed. */
    private fun search(query: String): android.app.Activity {
        openMain()
        shopsTab()
        // The search item is delivered straight to the fragment's onOptionsItemSelected through a
        // RoboMenuItem, without inflating a menu.
        main.supportFragmentManager.findFragmentByTag(R.id.tab_shops.toString())!!.onOptionsItemSelected(RoboMenuItem(R.id.search))
        val search = AppRun.launch<android.app.Activity>(AppRun.waitFor { shadowOf(main).nextStartedActivity })
        // The tests send no submit action after this, so typing the query must start the search.
        search.findViewById<EditText>(R.id.search_input).setText(query)
        return search
    }

    @Test
    fun searchShowsResultsAndOpensOne() {
        val search = search("pixel")
        val list = search.findViewById<RecyclerView>(R.id.search_results)
        AppRun.waitFor { list.adapter!!.itemCount.takeIf { it > 0 } }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals("Pixel Store", rowTexts(list, R.id.search_result_name).first())
        // The click at position 1 must start a screen with selectedObjectId 3, and that screen
        // must then show Pixel Store as its title.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = AppRun.waitFor { shadowOf(search).nextStartedActivity }
        assertEquals(3, opened.getIntExtra("selectedObjectId", 0))
        val details = AppRun.launch<android.app.Activity>(opened)
        AppRun.waitFor { details.findViewById<TextView>(R.id.tv_shop_detail_title)?.takeIf { it.text.toString() == "Pixel Store" } }
    }

    @Test
    fun searchWithoutResultsSaysSo() {
        val info = search("zzzz").findViewById<TextView>(R.id.search_info_text)
        // search_no_results is formatted with the query, so the text must match the typed query
        // exactly.
        AppRun.waitFor { info.text.toString().takeIf { it == main.getString(R.string.search_no_results, "zzzz") } }
    }

    @Test
    fun searchServerErrorShowsTheErrorDialog() {
        // With the app pointed at a base URL under down/, the search request is expected to fail
        // and to show the error dialog.
        AppRun.pointAppAt(AppRun.standIn.url() + "down/")
        search("pixel")
        dialogTitled(R.string.error_occurred)
    }

    @Test
    fun conversationsListAndSendMessage() {
        openMain(signedUp = true)
        // The reservation is made through the API, not the UI, so that one conversation exists
        // before the tab opens.
        AppRun.get<ConsumerApi>().reserveItemPost(ReservePostRequestBody().apply { message = "Hold it"; postId = 1 }).blockingFirst()
        val list = tabList(R.id.tab_conversations, R.id.conversations_list, 1)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Spring collection is here", row.findViewById<TextView>(R.id.conversation_title).text.toString())
        // A conversation that has not been opened yet shows its unread marker.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.conversation_unread).visibility)
        row.performClick()
        val details = AppRun.launch<android.app.Activity>(AppRun.waitFor { shadowOf(main).nextStartedActivity })
        val messages = details.findViewById<LinearLayout>(R.id.conversation_details_messages)
        // The details start with the reservation's one message; sending must add a second.
        AppRun.waitFor { messages.childCount.takeIf { it == 1 } }
        details.findViewById<EditText>(R.id.conversation_details_input).setText("Until Friday, please")
        details.findViewById<Button>(R.id.conversation_details_send).performClick()
        AppRun.waitFor { messages.childCount.takeIf { it == 2 } }
        // The backend's single conversation must end with the sent text, so the message reached
        // the server.
        val held = AppRun.standIn.conversations(guestId()).single().getAsJsonArray("messages")
        assertEquals("Until Friday, please", held.last().asJsonObject["message"].asString)
    }

    @Test
    fun aConversationPushRefreshesTheShownList() {
        openMain(signedUp = true)
        AppRun.get<ConsumerApi>().reserveItemPost(ReservePostRequestBody().apply { message = "Hold it"; postId = 1 }).blockingFirst()
        val list = tabList(R.id.tab_conversations, R.id.conversations_list, 1)
        assertEquals(listOf("Hold it"), rowTexts(list, R.id.conversation_last_message))
        // The conversation id is read from the backend so that the reply and the push's link both
        // point at it.
        val id = AppRun.standIn.conversations(guestId()).single()["id"].asInt
        AppRun.standIn.shopReply(id, "Ready for pickup")
        val push = Intent(AppRun.app, PushMessagingService::class.java).putExtra("message", "Ready for pickup").putExtra("deep_link", "quanolio://conversations/$id")
        Robolectric.buildService(PushMessagingService::class.java, push).create().startCommand(0, 1)
        // The list that is already shown must change to the reply without the tab being reopened.
        AppRun.waitFor { rowTexts(list, R.id.conversation_last_message).takeIf { it == listOf("Ready for pickup") } }
    }

    @Test
    fun reservationCreatesAConversation() {
        openMain(signedUp = true)
        // The use case is invoked with post id 1 and blocked on, giving the post that the
        // reservation view needs.
        val post = AppRun.get<IGetPostByIdUseCase>()(1).blockingGet()
        ReservationsView(main).startReservationProcess(post)
        // The post's parameters (Size, Colour) are offered as choices, the first value of each chosen.
        val form = dialog().findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as LinearLayout
        // Only Spinner children of the form count as choices; any other views in it are skipped.
        val choices = (0 until form.childCount).map { form.getChildAt(it) }.filterIsInstance<Spinner>()
        assertEquals(2, choices.size)
        // Index 1 on the first spinner changes that choice from its default, and the message
        // checked below must reflect it.
        choices[0].setSelection(1)
        // Two dialogs follow in order, the form and then the consent, and each is confirmed by its
        // button label.
        clickPositive(R.string.reserve_item)
        clickPositive(R.string.reserve_consent_agree)
        // singleOrNull stays null until exactly one conversation exists on the backend.
        AppRun.waitFor { AppRun.standIn.conversations(guestId()).singleOrNull() }
        assertEquals(1, AppRun.standIn.conversations(guestId()).single()["post_id"].asInt)
        val sent = AppRun.standIn.conversations(guestId()).single().getAsJsonArray("messages")[0].asJsonObject["message"].asString
        // The sent message's first line is dropped; the remaining lines must be the chosen
        // parameter values, in any order.
        assertEquals(setOf("Size: M", "Colour: Blue"), sent.lines().drop(1).toSet())
        clickPositive(R.string.reserve_go_to_reservations)
        // Going to reservations starts an intent that asks for the conversations tab through
        // SELECT_TAB_ONCE.
        assertEquals(R.id.tab_conversations, AppRun.waitFor { shadowOf(main).nextStartedActivity }.getIntExtra("SELECT_TAB_ONCE", 0))
    }
}
