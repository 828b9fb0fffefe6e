/*
 * Drives the home tab of MainActivity under Robolectric against the backend that AppRun serves,
 * after a fresh install for every test. AppRun.waitFor is used with lambdas that return null until
 * the screen is ready, and the tests use its non-null result. The View.texts and View.find
 * extensions at the end read what is on screen by walking the view tree. One test puts a local
 * HTTP gate between the app and the backend, so the rows requests can be failed and then
 * recovered.
 */
package it.quanolio.shopping.home

import android.app.AlertDialog
import android.view.View
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.sun.net.httpserver.HttpServer
import it.quanolio.shopping.R
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import org.junit.Assert.assertEquals
import android.view.ViewGroup
import android.widget.TextView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.types.activities.ActivityRowSingleItem_
import it.quanolio.shopping.ui.rows.view_holder.CallToActionListItem_
import it.quanolio.shopping.ui.rows.view_holder.ListRowFooterItem_
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.util.widgets.AnimatedBottomSheet
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import org.robolectric.Robolectric
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home tab's feed, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {

    @Before
    fun freshInstall() {
        AppRun.freshInstall()
    }

    @Test
    @Config(qualifiers = "h3000dp")
    fun homeTabShowsTheRowsOfTheMall() {
        AppRun.startApp()
        val main = AppRun.launch<MainActivity>(AppRun.startApp())
        // The rows (GET rows/home) with the cards of the list rows (GET rows/content); the screen is tall enough
        // to show every row.
        val shown = listOf("Latest news", "Last days of the sale", "Featured", "Free parking on Sundays", "What's on",
            "Kids painting workshop", "Competitions", "Win a bike", "At the cinema", "Prizes", "Free coffee")
        AppRun.waitFor { main.texts().takeIf { it.containsAll(shown) } }
    }

    @Test
    fun aCardImageWithNoAddressReportsTheErrorItShows() {
        AppRun.startApp()
        // The view is built on the launched activity as its Context. The null address must leave
        // it in ERROR straight away, since the state is checked without waiting.
        val image = ErrorHandlingImageView(AppRun.launch<MainActivity>(AppRun.startApp()))
        image.loadImage(null as String?)
        assertEquals(ErrorHandlingImageView.LoadingState.ERROR, image.state)
    }

    @Test
    fun theHomeTourShownWhenTheScreenIsRecreatedClosesInsteadOfCrashing() {
        AppRun.startApp()
        // A controller is kept so the activity can be recreated later. The fragments lambda calls
        // controller.get() each time, so after recreate it reads the new activity's fragments.
        val controller = Robolectric.buildActivity(MainActivity::class.java, AppRun.startApp()).setup()
        val fragments = { controller.get().supportFragmentManager.fragments }
        // As the home presenter shows it to a guest who has not seen the new home tab yet.
        AppRun.waitFor { fragments().filterIsInstance<HomeFragment>().firstOrNull()?.takeIf { it.view != null } }.showOneStepCurrentUserOnboarding()
        val tour = { fragments().filterIsInstance<AnimatedBottomSheet>() }
        AppRun.waitFor { tour().firstOrNull() }
        controller.recreate()
        // The test passes once the recreated activity holds no AnimatedBottomSheet.
        AppRun.waitFor { tour().takeIf { it.isEmpty() } }
    }

    @Test
    fun rowModelsResetToTheirEmptyValues() {
        // reset() puts the row models back to their defaults: a loading item, an empty
        // description, and a click action that no longer throws the "tapped" error when it is
        // invoked.
        assertEquals(true, ActivityRowSingleItem_().reset().item() is Loadable.LoadingObject)
        assertEquals("", ListRowFooterItem_().description("More").reset().description())
        CallToActionListItem_().clickAction { error("tapped") }.reset().clickAction()()
    }

    @Test
    @Config(qualifiers = "h3000dp")
    fun signedOutRewardTapAsksToSignInAndGoesToThePrizesTab() {
        AppRun.startApp()
        val main = AppRun.launch<MainActivity>(AppRun.startApp())
        val card = AppRun.waitFor { main.window.decorView.find("Free coffee") }
        // The walk goes up from the card's text through its parents to the first view with a click
        // listener, which is the tapped tile.
        val tile = generateSequence(card as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        // The presenter takes the screen's taps once its subscription, made on a background thread, is in place; a
        // tap before that is lost, so the tile is tapped again until the dialog shows.
        val dialog = AppRun.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog) ?: null.also { tile.performClick() } }
        assertEquals(main.getString(R.string.prize_sign_in_dialog_title), shadowOf(dialog).title.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val next = AppRun.waitFor { shadowOf(main).nextStartedActivity }
        // The default of 0 makes a missing extra fail the comparison instead of throwing.
        assertEquals(R.id.tab_rewards, next.getIntExtra("SELECT_TAB_ONCE", 0))
    }

    @Test
    fun rowsErrorOffersTryAgainWhichShowsTheRows() {
        // The app talks to the stand-in through a gate that can answer 503 in its place.
        var down = false
        // Port 0 lets the system pick a free port, which is read back for pointAppAt.
        val gate = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> ex.use {
                // drop(1) removes the request path's leading slash before the path is appended to
                // the backend's base URL.
                val up = URL(AppRun.standIn.url() + ex.requestURI.toString().drop(1)).openConnection() as HttpURLConnection
                up.requestMethod = ex.requestMethod
                // Host is left for the upstream connection to set for its own address. Repeated
                // header values are joined with commas.
                ex.requestHeaders.forEach { (k, v) -> if (k != null && k != "Host") up.setRequestProperty(k, v.joinToString(",")) }
                val body = ex.requestBody.readBytes()
                // Setting doOutput would turn a GET into a POST, so it is only set when there is a
                // body to forward.
                if (body.isNotEmpty()) { up.doOutput = true; up.outputStream.use { it.write(body) } }
                // While down, responseCode isn't read, so the request isn't sent upstream.
                // errorStream is then null, and the 503 goes out empty.
                val code = if (down && ex.requestURI.path.contains("/rows/")) 503 else up.responseCode
                val answer = (if (code >= 400) up.errorStream else up.inputStream)?.readBytes() ?: ByteArray(0)
                ex.responseHeaders["Content-Type"] = up.contentType ?: "application/json"
                // For HttpServer, a length of -1 means no body, while 0 would mean a chunked body.
                ex.sendResponseHeaders(code, answer.size.toLong().takeIf { it > 0 } ?: -1)
                if (answer.isNotEmpty()) ex.responseBody.write(answer)
            } }
            start()
        }
        AppRun.pointAppAt("http://127.0.0.1:${gate.address.port}/")
        AppRun.startApp()
        val next = AppRun.startApp()
        // down is set after both startApp calls, so only the rows requests made once MainActivity
        // launches fail.
        down = true
        val main = AppRun.launch<MainActivity>(next)
        val tryAgain = AppRun.waitFor { main.findViewById<TextView>(R.id.toast_button)?.takeIf { it.isShown } }
        assertEquals(main.getString(R.string.try_again), tryAgain.text.toString())
        down = false
        tryAgain.performClick()
        AppRun.waitFor { main.texts().takeIf { "Latest news" in it && "Last days of the sale" in it } }
        gate.stop(0)
    }
}

/** The texts shown on the screen. */
fun MainActivity.texts(): List<String> = window.decorView.texts()

/**
 * Searches depth-first and returns the first TextView whose whole text matches exactly. Whether
 * the view is visible isn't checked.
 */
fun View.find(text: String): TextView? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
    else -> null
}

fun View.texts(): List<String> = when {
    // A view that is GONE or INVISIBLE hides its whole subtree. Views that are VISIBLE but
    // scrolled off screen still count.
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
