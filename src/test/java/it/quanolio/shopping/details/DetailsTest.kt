package it.quanolio.shopping.details

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.celebration.screen.RedemptionSuccessScreenActivity
import it.quanolio.shopping.ui.celebration.screen.VoucherSuccessScreenActivity
import it.quanolio.shopping.ui.vouchers.details.VoucherDetailsActivity
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest
import it.quanolio.shopping.ui.redemption.RedemptionConfirmationActivity
import it.quanolio.shopping.ui.redemption.RedemptionConfirmationConfig
import it.quanolio.shopping.ui.redemption.RedemptionSuccessEvent
import it.quanolio.shopping.ui.redemption.RedemptionSuccessViewModel
import it.quanolio.shopping.ui.rewards.history.PointHistoryActivity
import it.quanolio.shopping.ui.rewards.wallet.WalletButtonFragment
import it.quanolio.shopping.ui.rows.types.activities.list.ActivitiesListRouting
import it.quanolio.shopping.ui.rows.types.competitions.list.CompetitionsListRouting
import it.quanolio.shopping.ui.rows.types.posts.list.PostsListRouting
import it.quanolio.shopping.ui.rows.types.rewards.list.RewardsListRouting
import it.quanolio.shopping.util.widgets.SwipeButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Details screens of posts, activities, competitions, rewards, vouchers and point history, each opened the way its
 * list or button opens it, with a logged-in account.
 */
@RunWith(RobolectricTestRunner::class)
class DetailsTest {

    private lateinit var main: AppCompatActivity

    @Before
    fun start() {
        AppRun.freshInstall()
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        // The first startApp only creates the guest. This second one, after login, yields the
        // intent of the logged-in start screen.
        main = AppRun.launch(AppRun.startApp())
    }

    /** The stand-in's QR hunt pays 30 points once its three codes are scanned, the code of the day 5. */
    private fun earnPoints() {
        val scan = { code: String -> AppRun.get<ConsumerApi>().attemptQRCheckIn(QRCheckInRequest(code)).blockingGet() }
        listOf("QR-HUNT-A", "QR-HUNT-B", "QR-HUNT-C").forEach { scan(it) }
        scan("QR-DAILY")
        // Refreshes the stored guest so the app's repository holds the new balance before any
        // screen reads it.
        AppRun.get<IGuestRepository>().refreshGuest().blockingGet()
    }

    /**
     * Routings start activities from the context they are attached to. Attaching main makes their
     * intents show up on main's shadow, where next looks for them.
     */
    private fun <R : BaseRxRouting<Activity>> R.attached(): R = apply { attach(object : ContextHolder { override fun getContext() = main }) }

    /**
     * Waits until from has started another activity, then builds and sets up that activity from
     * the intent. The type A is taken on trust by an unchecked cast.
     */
    private fun <A : Activity> next(from: Activity = main): A = AppRun.launch(AppRun.waitFor { shadowOf(from).nextStartedActivity })

    private fun openReward(reward: RowItem.Reward, items: List<RowItem.Reward>): Activity {
        // The routing gets the chosen id, all ids in list order and the items themselves, as a
        // list screen passes them.
        RewardsListRouting().attached().goToRewardDetails(reward.id, items.map { it.id }.toIntArray(), items)
        return next()
    }

    /**
     * Collects the text of every TextView below v, depth first, including views that are not
     * shown.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /**
     * Waits for the latest dialog to be a showing AlertDialog, so a dismissed earlier dialog does
     * not count.
     */
    private fun dialog(): AlertDialog = AppRun.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }

    /**
     * Retries until the showing dialog holds text as a substring of one of its texts. This way, a
     * dialog later replaced by an error dialog is picked up.
     */
    private fun dialogSaying(text: String) = AppRun.waitFor { dialog().takeIf { d -> texts(d.window!!.decorView).any { text in it } } }

    private fun swipe(button: SwipeButton) {
        val t = SystemClock.uptimeMillis()
        // Down near the left edge, then move and up at the full width, all at y=1 with one
        // timestamp: a drag across the whole button.
        listOf(MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_MOVE to button.width.toFloat(), MotionEvent.ACTION_UP to button.width.toFloat())
            .forEach { (action, x) -> button.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 1f, 0)) }
    }

    /**
     * Asks the backend for the guest again, so the balance is the server's figure.
     */
    private fun balance() = AppRun.get<IGuestRepository>().refreshGuest().blockingGet().balance

    @Test
    fun postPageLoadsAndTheNextArrowLoadsTheNextPost() {
        val posts = AppRun.get<IQuanolioApi>().getAllListPosts("list/1").blockingGet()
        PostsListRouting().attached().goToPostSingle(posts[0].id, posts)
        val details = next<PostDetailsActivity>()
        // page waits until the WebView has received HTML through loadDataWithBaseURL, then returns
        // that HTML.
        val page = { AppRun.waitFor { details.findViewById<WebView>(R.id.fragment_info_webview)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } } }
        assertTrue(page().contains(posts[0].name))
        details.findViewById<View>(R.id.details_next_button).performClick()
        // The next arrow must load posts[1], the following post in the list handed to the routing.
        AppRun.waitFor { page().takeIf { posts[1].name in it } }
    }

    @Test
    fun activitySignUpReachesTheBackend() {
        earnPoints()
        val items = AppRun.get<IQuanolioApi>().getAllListActivities("list/3").blockingGet()
        ActivitiesListRouting().attached().goToActivityDetails(items[0].id, items.map { it.id }.toIntArray(), items)
        val details = next<Activity>()
        // Waits until the button is enabled and labelled, since both are set only after the
        // details load.
        AppRun.waitFor { details.findViewById<View>(R.id.action_button).takeIf { it.isEnabled && texts(it).any(String::isNotBlank) } }.performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // the cost confirmation
        // The expected balance is 35 from earnPoints minus the activity's cost: a cost of 10 must
        // leave 25.
        AppRun.waitFor { balance().takeIf { it == 35 - items[0].cost!! } }
    }

    @Test
    fun competitionJoinShowsJoined() {
        earnPoints()
        val items = AppRun.get<IQuanolioApi>().getAllListCompetitions("list/4").blockingGet()
        CompetitionsListRouting().attached().goToCompetitionDetails(items[0].id, items.map { it.id }.toIntArray(), items)
        val details = next<Activity>()
        val button = AppRun.waitFor { details.findViewById<View>(R.id.action_button).takeIf { it.isEnabled && texts(it).any(String::isNotBlank) } }
        button.performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for the label to read Joined, then checks that the button is disabled and the cost
        // was charged.
        AppRun.waitFor { texts(button).takeIf { "Joined" in it } }
        assertFalse(button.isEnabled)
        assertEquals(35 - items[0].cost, balance())
    }

    @Test
    fun redemptionDeductsPointsAndShowsTicketThenSuccess() {
        earnPoints()
        val items = AppRun.get<IQuanolioApi>().getAllListRewards("list/6").blockingGet().items
        val details = openReward(items[0], items)
        // The swipe needs a laid-out, enabled button. With width 0, the move and up would land at
        // x=0.
        swipe(AppRun.waitFor { details.findViewById<SwipeButton>(R.id.reward_swipe_button).takeIf { it.width > 0 && it.isEnabled } })
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The ticket screen is started by the details screen, so its intent is read from that
        // screen's shadow rather than main's.
        val ticket = AppRun.waitFor { shadowOf(details).nextStartedActivity }
        assertEquals(RedemptionConfirmationActivity::class.java.name, ticket.component?.className)
        // The ticket's code and countdown (the mall's 15 minutes) come with it.
        val config = ticket.getParcelableExtra("redemption", RedemptionConfirmationConfig::class.java)!!
        // The countdown must lie in 890..900, the mall's 900 seconds less up to ten that may pass
        // before this check.
        assertTrue(config.code!!.isNotBlank() && config.showTimer && config.timer!! in 890..900)
        assertEquals(35 - items[0].cost, balance())
        val confirmation = AppRun.launch<RedemptionConfirmationActivity>(ticket)
        // The ticket's "picked up" button (Compose) sends this event to the screen's view model.
        ViewModelProvider(confirmation)[RedemptionSuccessViewModel::class.java].onViewEvent(RedemptionSuccessEvent.PickedUpRewardClicked)
        // The event makes the confirmation screen start the success screen, whose intent is
        // launched here.
        val success = AppRun.launch<RedemptionSuccessScreenActivity>(AppRun.waitFor { shadowOf(confirmation).nextStartedActivity })
        assertEquals("Enjoy your reward!", AppRun.waitFor { AppRun.composeTexts(success).firstOrNull() })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun walletVoucherClaimRemovesItFromTheBackend() {
        // The wallet button fragment is added straight into main's content and committed at once,
        // so its views exist for the lookup below.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, WalletButtonFragment()).commitNow()
        // The click goes to the count text's parent view, which opens the voucher list.
        AppRun.waitFor { main.findViewById<TextView>(R.id.wallet_items_count) }.let { (it.parent as View).performClick() }
        val list = next<Activity>()
        val card = AppRun.waitFor { list.findViewById<RecyclerView>(R.id.voucher_list).getChildAt(0) }
        // The card's two parts are drawn in the app's light colours, under its dark texts.
        val drawn = { id: Int -> card.findViewById<View>(id).let { v -> Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }.getPixel(v.width / 2, 2) } }
        assertEquals(listOf(R.color.light, R.color.light20).map { list.getColor(it) }, listOf(drawn(R.id.left_part), drawn(R.id.right_part)))
        card.performClick()
        val details = next<Activity>(list)
        swipe(AppRun.waitFor { details.findViewById<SwipeButton>(R.id.swipe_btn).takeIf { it.width > 0 } })
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val success = AppRun.launch<VoucherSuccessScreenActivity>(AppRun.waitFor { shadowOf(details).nextStartedActivity })
        // The success screen's first two Compose texts are checked: the heading and the voucher's
        // name.
        assertEquals(listOf("Voucher claimed!", "Welcome coffee"), AppRun.waitFor { AppRun.composeTexts(success).takeIf { it.isNotEmpty() } }.take(2))
        // The refreshed guest from the backend has no vouchers left after the claim.
        assertTrue(AppRun.get<IGuestRepository>().refreshGuest().blockingGet().vouchers!!.isEmpty())
    }

    @Test
    fun aVoucherClaimedOnARecreatedScreenClosesThatScreen() {
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, WalletButtonFragment()).commitNow()
        AppRun.waitFor { main.findViewById<TextView>(R.id.wallet_items_count) }.let { (it.parent as View).performClick() }
        val list = next<Activity>()
        AppRun.waitFor { list.findViewById<RecyclerView>(R.id.voucher_list).getChildAt(0) }.performClick()
        // Built by hand instead of through next, so the controller is kept and recreate can run,
        // as after a configuration change.
        val controller = Robolectric.buildActivity(VoucherDetailsActivity::class.java, AppRun.waitFor { shadowOf(list).nextStartedActivity }).setup()
        controller.recreate()
        val details = controller.get()
        swipe(AppRun.waitFor { details.findViewById<SwipeButton>(R.id.swipe_btn).takeIf { it.width > 0 } })
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.waitFor { shadowOf(details).nextStartedActivity }
        // The claim made on the recreated instance must still finish it once the success screen is
        // started.
        assertTrue(details.isFinishing)
    }

    @Test
    fun pointHistoryNewestFirstWithRunningBalance() {
        earnPoints()
        // As the tiers sheet's info button and the points info list open it.
        val history = AppRun.launch<PointHistoryActivity>(Intent(main, PointHistoryActivity::class.java))
        // Waits for at least two rows, one for each earning from earnPoints.
        val rows = AppRun.waitFor { history.findViewById<RecyclerView>(R.id.rv_point_history).takeIf { it.childCount >= 2 } }
        val balances = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.point_history_balance).text.toString() }
        // Newest first: the code of the day (+5) after the hunt (+30).
        assertEquals(listOf(true, true), listOf(balances[0].contains("35"), balances[1].contains("30")))
    }

    @Test
    fun notEnoughPointsDisablesActivitySignUp() {
        // No earnPoints here. The fresh account must not afford the first activity, so the
        // labelled button stays disabled.
        val items = AppRun.get<IQuanolioApi>().getAllListActivities("list/3").blockingGet()
        ActivitiesListRouting().attached().goToActivityDetails(items[0].id, items.map { it.id }.toIntArray(), items)
        val details = next<Activity>()
        val button = AppRun.waitFor { details.findViewById<View>(R.id.action_button).takeIf { texts(it).any(String::isNotBlank) } }
        assertFalse(button.isEnabled)
    }

    @Test
    fun wrongPlaygroundCodeShowsTheServerErrorAndKeepsThePoints() {
        earnPoints()
        val items = AppRun.get<IQuanolioApi>().getAllListRewards("list/6").blockingGet().items
        // Picks the first reward shown as a playground one; swiping it opens a dialog asking for a
        // code.
        val details = openReward(items.first { it.isPlaygroundDisplay }, items)
        swipe(AppRun.waitFor { details.findViewById<SwipeButton>(R.id.reward_swipe_button).takeIf { it.width > 0 && it.isEnabled } })
        val input = dialog()
        input.findViewById<EditText>(R.id.code_dialog)!!.setText("999")
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for a dialog showing the cant_redeem text, then checks that the 35 points are
        // untouched.
        dialogSaying(AppRun.app.getString(R.string.cant_redeem))
        assertEquals(35, balance())
    }
}
