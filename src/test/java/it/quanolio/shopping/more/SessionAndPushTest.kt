/*
 * Covers behaviour across the whole app after a fresh install and start: a session the backend
 * rejects, push messages, and the store review prompt. The session test ends the session through
 * the API and then requests a guest refresh. The 401 that follows must sign the app out and
 * restart SplashActivity with a cleared task and a new guest. The push tests start
 * PushMessagingService directly with extras and read the posted notification from the shadow
 * NotificationManager. They follow its tap through the splash and main screens to the deeplink
 * screen. The review test builds up points and an earlier first-launch date, then expects the
 * shown flag to be set once the main screen opens.
 */
package it.quanolio.shopping.more

import android.app.NotificationManager
import android.content.Intent
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.deeplink.view.DeeplinkTransientActivity
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.util.QuanolioTime
import it.quanolio.shopping.services.push.PushMessagingService
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.shopping.util.SharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** Session expiry and store review, push notifications, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionAndPushTest {

    @Before
    fun start() {
        AppRun.freshInstall()
        AppRun.startApp()
    }

    @Test
    fun aRejectedSessionSignsOutAndRestartsAtTheSplash() {
        AppRun.signUpAndLogIn()
        // The signed-in guest's id is kept to tell it apart from the guest that replaces it.
        val signedIn = AppRun.get<IGuestRepository>().localGuest!!.id
        // The server drops the session; the app's next request is answered 401.
        AppRun.get<IQuanolioApi>().logout().blockingAwait()
        // The refresh's error is dropped by ignoreElement and onErrorComplete; the test only needs
        // the request made, and the app's own 401 handling does the rest.
        AppRun.get<IGuestRepository>().refreshGuest().ignoreElement().onErrorComplete().blockingAwait()

        val restart = AppRun.waitFor {
            shadowOf(AppRun.app).nextStartedActivity?.takeIf { it.component?.className == SplashActivity::class.java.name }
        }
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that this flag is set, whatever other flags
        // the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertFalse(AuthFacade.isLoggedIn())
        // A new anonymous guest replaces the signed-in one.
        assertNotEquals(signedIn, AppRun.waitFor { AppRun.get<IGuestRepository>().localGuest?.id?.takeIf { it != signedIn } })
    }

    @Test
    fun aPushShowsANotificationWhoseTapOpensTheApp() {
        // The start registered this install's push token for the guest.
        val guestId = AppRun.get<IGuestRepository>().localGuest!!.id!!
        // firstOrNull stays null until a token is registered for the guest, so this waits for the
        // registration to finish.
        AppRun.waitFor { AppRun.standIn.pushTokens(guestId).firstOrNull() }

        val push = Intent(AppRun.app, PushMessagingService::class.java)
            .putExtra("title", "Sale").putExtra("message", "Half price today").putExtra("deep_link", "quanolio://rewards/1")
        // startCommand(0, 1) passes no flags and start id 1, which hands the intent to the service
        // the way a system start would.
        Robolectric.buildService(PushMessagingService::class.java, push).create().startCommand(0, 1)

        // single() also checks that exactly one notification was posted.
        val notification = shadowOf(AppRun.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Half price today", shadowOf(notification).contentText)
        // savedIntent is the intent inside the notification's PendingIntent, the one a tap would
        // start.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component?.className)
        val splash = AppRun.launch<SplashActivity>(tap)
        val main = AppRun.launch<MainActivity>(AppRun.waitFor { shadowOf(splash).nextStartedActivity })
        // The main screen opens the push's link.
        val link = AppRun.waitFor { shadowOf(main).nextStartedActivity }
        // The push's link must arrive unchanged as the data of the deeplink screen's intent.
        assertEquals(DeeplinkTransientActivity::class.java.name, link.component?.className)
        assertEquals("quanolio://rewards/1", link.dataString)
    }

    @Test
    fun aPushWithoutAMessageShowsNothing() {
        val push = Intent(AppRun.app, PushMessagingService::class.java).putExtra("title", "Sale")
        Robolectric.buildService(PushMessagingService::class.java, push).create().startCommand(0, 1)
        // With a title but no message, the count of posted notifications must stay at zero.
        assertEquals(0, shadowOf(AppRun.app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun aGuestWithPointsIsAskedForAStoreReviewOnce() {
        AppRun.signUpAndLogIn()
        // 10 sign-up points and 20 for the birthday make the 30 a review needs.
        AppRun.get<IQuanolioApi>().actionsPost(mapOf("action_type" to 2)).execute()
        AppRun.get<ConsumerApi>().setDynamicDemographics(mapOf("FULL_NAME" to "[\"Ada\",\"Lovelace\"]", "BIRTHDATE" to "1990-05-01")).blockingGet()
        // Refreshing gives the local guest the new balance before the main screen reads it.
        AppRun.get<IGuestRepository>().refreshGuest().blockingGet()
        // The app was first opened on an earlier day.
        SharedPrefs.put(SharedPrefs.Key.FIRST_LAUNCH, QuanolioTime.prettyTime(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -2) }))

        AppRun.launch<MainActivity>(Intent(AppRun.app, MainActivity::class.java).putExtra("SELECT_STARTING_TAB", R.id.tab_more))
        // takeIf keeps waitFor polling while HAS_SHOWN_RATINGS is false, so opening the main
        // screen must set it.
        assertTrue(AppRun.waitFor { SharedPrefs.getBoolean(SharedPrefs.Key.HAS_SHOWN_RATINGS).takeIf { it } })
    }
}
