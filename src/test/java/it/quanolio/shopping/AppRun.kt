package it.quanolio.shopping

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.squareup.picasso.PicassoProvider
import io.realm.Realm
import it.quanolio.backend.BackendStandIn
import it.quanolio.shopping.api.IUrlProvider
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.util.SharedPrefs
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: the app run from its start against the backend stand-in. One stand-in serves a whole
 * test run; each test begins as a fresh install ([freshInstall]).
 */
object AppRun {

    val standIn: BackendStandIn by lazy { BackendStandIn.start(0) }

    val app: Application get() = ApplicationProvider.getApplicationContext()

    inline fun <reified T : Any> get(): T = KoinJavaComponent.get(T::class.java)

    /** A fresh install talking to a reset stand-in. */
    fun freshInstall() {
        // Picasso takes the app's context from its content provider, which Android creates from the library's
        // manifest before the app starts; library manifests are not merged here.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        standIn.reset()
        // SharedPrefs keeps the first application's preferences; each test is a fresh install.
        SharedPrefs.setPrefsMock(PreferenceManager.getDefaultSharedPreferences(app))
        // The Realm stand-in keeps one store per process; a fresh install starts with an empty one.
        (Realm::class.java.getDeclaredField("tables").apply { isAccessible = true }
            .get(Realm.getDefaultInstance()) as MutableMap<*, *>).clear()
        pointAppAt(standIn.url())
    }

    /** The stand-in runs on a free port: the app's URL provider gets that address. */
    fun pointAppAt(url: String) = loadKoinModules(module {
        single<IUrlProvider> { object : IUrlProvider by UrlProvider(app) { override val baseUrl = url } }
    })

    /** Launches the app's launcher and returns the screen it opens once start-up is done. */
    fun startApp(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return waitFor { shadowOf(splash).nextStartedActivity }
    }

    /** Starts the screen an intent names, as the app would. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> launch(intent: Intent): A =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

    /**
     * After [startApp]: signs a new account up and logs it in with the SMS code the stand-in sent, through the
     * app's own API and session store, as the sign-up screens do.
     */
    fun signUpAndLogIn(email: String = "ada@example.com", password: String = "secret123", phone: String = "+393331234567") {
        val api = get<IQuanolioApi>()
        api.createGuest(SignUpCredentials(email, password)).blockingGet()
        api.verifyPostSingle(VerifyRequestInput(email, password, phone)).blockingGet()
        AuthFacade.newSession(api.loginEmail(EmailLoginBundle(email, password, standIn.lastCode())).blockingGet())
        get<IGuestRepository>().refreshGuest().blockingGet()
    }

    /** Runs the main looper while the app's background work completes, until [result] gives a value. */
    fun <T> waitFor(result: () -> T?): T {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("the app did not get there")
    }

    /** The semantics nodes of a Compose screen ([Activity.setContent]), once it has drawn. */
    private fun composeNodes(screen: Activity): List<SemanticsNode> {
        val root = (screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        return root.semanticsOwner.unmergedRootSemanticsNode.all()
    }

    private val SemanticsNode.texts get() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** The texts a Compose screen shows. */
    fun composeTexts(screen: Activity): List<String> = composeNodes(screen).flatMap { it.texts }

    /** Clicks the Compose element that holds [text], as a tap on it would. */
    fun composeTap(screen: Activity, text: String) = generateSequence(composeNodes(screen).first { text in it.texts }) { it.parent }
        .first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
}
