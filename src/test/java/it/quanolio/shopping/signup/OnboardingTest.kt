package it.quanolio.shopping.signup

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.ChipGroup
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.signup.SignUpFlow.type
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Follow shop categories (J9) and the demographics questionnaire (J10), from the app's start. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @Before
    fun freshInstall() = AppRun.freshInstall()

    private val guestId get() = AppRun.get<IGuestRepository>().localGuest!!.id

    @Test
    fun followCategoriesSendsTheChosenOnesAndOpensTheMainScreen() {
        AppRun.startApp()
        // Opened by the welcome's skip and by onboarding when the onboarding strategy follows by category.
        val screen = AppRun.launch<FollowCategoriesActivity>(Intent(AppRun.app, FollowCategoriesActivity::class.java))
        val chips = screen.findViewById<ChipGroup>(R.id.categories_chips_container)
        assertEquals(3, chips.childCount)
        chips.getChildAt(0).performClick()
        chips.getChildAt(1).performClick()
        chips.getChildAt(1).performClick()
        screen.findViewById<View>(R.id.done_button).performClick()
        assertEquals(MainActivity::class.java.name, SignUpFlow.nextScreen<FollowCategoriesActivity>(screen))
        assertEquals(setOf(3), AppRun.standIn.followedCategories(guestId)) // Electronics, first by name
    }

    /** A logged-in start with the required answers unset opens the questionnaire; the name and birthday pages. */
    private fun questionnaire(): DemographicsActivity {
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        val screen = AppRun.launch<DemographicsActivity>(AppRun.startApp())
        screen.type(R.id.edit_text_first_name, "Ada")
        screen.type(R.id.edit_text_last_name, "Lovelace")
        screen.next()
        screen.type(R.id.edit_text_date, "1990-05-01")
        screen.next()
        return screen
    }

    private fun DemographicsActivity.next() {
        findViewById<View>(R.id.next).performClick()
        SignUpFlow.settle()
    }

    private val DemographicsActivity.page get() = findViewById<ViewPager2>(R.id.pager).currentItem

    @Test
    fun demographicsAsksEachUnsetFieldAndSavesTheAnswers() {
        val screen = questionnaire()
        repeat(4) { screen.next() }
        assertEquals(MainActivity::class.java.name, SignUpFlow.nextScreen<DemographicsActivity>(screen))
        val answers = AppRun.standIn.demographicAnswers(guestId)
        assertEquals("1990-05-01", answers["BIRTHDATE"].asString)
        assertEquals(listOf("Ada", "Lovelace"), answers["FULL_NAME"].asString.let { com.google.gson.JsonParser.parseString(it).asJsonArray.map { n -> n.asString } })
    }

    @Test
    fun aRequiredFieldLeftEmptyKeepsItsPage() {
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        val screen = AppRun.launch<DemographicsActivity>(AppRun.startApp())
        AppRun.waitFor { screen.findViewById<View>(R.id.edit_text_first_name)?.takeIf { it.isShown } }
        screen.next()
        assertEquals(0, screen.page)
    }

    @Test
    fun aServerValidationErrorGoesBackToItsField() {
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        // Answered earlier (e.g. in the profile settings): the questionnaire asks the birthday and the plate.
        AppRun.get<IDemographicsRepository>().sendDemographics(
            mapOf("FULL_NAME" to "[\"Ada\",\"Lovelace\"]", "GENDER" to "Female", "POSTCODE" to "20100", "CHILDREN" to "[]")).blockingGet()
        val screen = AppRun.launch<DemographicsActivity>(AppRun.startApp())
        screen.type(R.id.edit_text_date, "1990-5-1") // read as a date here, but not in the backend's form
        screen.next()
        screen.next()
        assertEquals(0, screen.page)
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        assertFalse(AppRun.standIn.demographicAnswers(guestId).has("BIRTHDATE"))
    }
}
