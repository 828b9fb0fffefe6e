package it.quanolio.shopping.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.competition.IParticipateCompetitionUseCase
import it.quanolio.shopping.domain.common.usecase.IGetOpeningHoursUseCase
import it.quanolio.shopping.domain.mall_switch.ISwitchMallUseCase
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListActivity
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import it.quanolio.shopping.util.widgets.QuanolioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home header and mall info, and the profile info header, on the home tab. */
@RunWith(RobolectricTestRunner::class)
class HomeHeaderTest {

    @Before
    fun freshInstall() {
        AppRun.freshInstall()
    }

    @Test
    fun openingHoursOpenTheVisitUsCardsWithTodaysHours() {
        AppRun.startApp()
        val main = AppRun.launch<MainActivity>(AppRun.startApp())
        // The mall has two hours groups (GET hours): the header offers them behind its button.
        val button = AppRun.waitFor { main.findViewById<QuanolioButton>(R.id.opening_hours_btn)?.takeIf { it.isShown } }
        button.performClick()
        val next = AppRun.waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(ExpandableListActivity::class.java.name, next.component?.className)
        @Suppress("DEPRECATION")
        val cards = next.getParcelableArrayListExtra<CardConfigOpeningHours>("ExpandableListActivity_Data")!!
            .filterIsInstance<CardConfigOpeningHours>()
        assertEquals(listOf("Shopping centre", "Food court"), cards.map { it.headline })
        // Today's hours of the mall as the backend gives them.
        val today = AppRun.get<IGetOpeningHoursUseCase>().invoke().blockingGet()[0].days[0].time
        assertEquals("Today: $today", cards[0].items[0])
        AppRun.launch<ExpandableListActivity>(next)
    }

    @Test
    fun theSecondMallHasNoParkingLinkSoItsHeaderOffersVisitUs() {
        AppRun.startApp()
        // The second mall (no parking link), switched to as the mall selector does.
        AppRun.get<ISwitchMallUseCase>()(2).blockingAwait()
        val main = AppRun.launch<MainActivity>(Intent(AppRun.app, MainActivity::class.java))
        AppRun.waitFor { main.findViewById<View>(R.id.visit_us_btn)?.takeIf { it.isShown } }
        assertFalse(main.findViewById<View>(R.id.parking_btn).isShown)
    }

    @Test
    fun profileHeaderShowsTheSignedInGuestsPoints() {
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        val main = AppRun.launch<MainActivity>(Intent(AppRun.app, MainActivity::class.java))
        val points = AppRun.waitFor { main.findViewById<TextView>(R.id.profile_point_label)?.text?.takeIf { it.isNotEmpty() } }
        // The balance the backend holds, the sign-up points given on the first start included.
        val balance = AppRun.get<IGuestRepository>().refreshGuest().blockingGet().balance
        assertEquals("$balance points", points.toString())
        // Joining the 10-point competition spends them all; the header shows 0 again.
        val bike = AppRun.get<IQuanolioApi>().getAllListCompetitions("list/4").blockingGet()[0]
        AppRun.get<IParticipateCompetitionUseCase>()(bike).blockingAwait()
        AppRun.waitFor { main.findViewById<TextView>(R.id.profile_point_label).text.takeIf { it.toString() == "0 points" } }
    }
}
