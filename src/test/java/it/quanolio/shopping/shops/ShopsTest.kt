package it.quanolio.shopping.shops

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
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
import it.quanolio.shopping.ui.posts.reservations.ReservationsView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shops tab, shop details, search, conversations and reservations (J27-J29, J33, J15 reservation). */
@RunWith(RobolectricTestRunner::class)
class ShopsTest {

    private lateinit var main: MainActivity

    @Before
    fun start() {
        AppRun.freshInstall()
        AppRun.startApp()
    }

    /** The main screen of a later start; a new account's start asks for demographics first, then opens it. */
    private fun openMain(signedUp: Boolean = false) {
        if (signedUp) AppRun.signUpAndLogIn()
        main = AppRun.launch(if (signedUp) Intent(AppRun.app, MainActivity::class.java) else AppRun.startApp())
    }

    private fun guestId() = AppRun.get<IGuestRepository>().getLocalGuest()!!.id

    private fun dialog(): AlertDialog = AppRun.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }

    /** Clicks the positive button of the dialog that offers [button]. */
    private fun clickPositive(button: Int) = AppRun.waitFor {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).takeIf { it.text == main.getString(button) }
    }.performClick()

    /** The tab's list once it shows [count] rows, laid out so that its rows can be clicked. */
    private fun tabList(tab: Int, id: Int, count: Int): RecyclerView {
        main.bottomNavigationView.selectedItemId = tab
        val list = AppRun.waitFor { main.findViewById<RecyclerView>(id)?.takeIf { it.adapter?.itemCount == count } }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun j33_conversationsListAndSendMessage() {
        openMain(signedUp = true)
        AppRun.get<ConsumerApi>().reserveItemPost(ReservePostRequestBody().apply { message = "Hold it"; postId = 1 }).blockingFirst()
        val list = tabList(R.id.tab_conversations, R.id.conversations_list, 1)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Spring collection is here", row.findViewById<TextView>(R.id.conversation_title).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.conversation_unread).visibility)
        row.performClick()
        val details = AppRun.launch<android.app.Activity>(AppRun.waitFor { shadowOf(main).nextStartedActivity })
        val messages = details.findViewById<LinearLayout>(R.id.conversation_details_messages)
        AppRun.waitFor { messages.childCount.takeIf { it == 1 } }
        details.findViewById<EditText>(R.id.conversation_details_input).setText("Until Friday, please")
        details.findViewById<Button>(R.id.conversation_details_send).performClick()
        AppRun.waitFor { messages.childCount.takeIf { it == 2 } }
        val held = AppRun.standIn.conversations(guestId()).single().getAsJsonArray("messages")
        assertEquals("Until Friday, please", held.last().asJsonObject["message"].asString)
    }

    @Test
    fun j15_reservationCreatesAConversation() {
        openMain(signedUp = true)
        val post = AppRun.get<IGetPostByIdUseCase>()(1).blockingGet()
        ReservationsView(main).startReservationProcess(post)
        clickPositive(R.string.reserve_item)
        clickPositive(R.string.reserve_consent_agree)
        AppRun.waitFor { AppRun.standIn.conversations(guestId()).singleOrNull() }
        assertEquals(1, AppRun.standIn.conversations(guestId()).single()["post_id"].asInt)
        clickPositive(R.string.reserve_go_to_reservations)
        assertEquals(R.id.tab_conversations, AppRun.waitFor { shadowOf(main).nextStartedActivity }.getIntExtra("SELECT_TAB_ONCE", 0))
    }
}
