/*
 * Walks the onboarding screens after a fresh install: following shop categories, and the
 * demographics questionnaire. The questionnaire is a ViewPager2 whose page fragments are tagged
 * "f" plus their index. The helpers below type into the shown page, and press next only once that
 * page's dynamic field layout has children, so a click does not land on a page still building.
 * Tests then check the next activity and the answers AppRun.standIn holds for the local guest,
 * also after recreation, rebinding and a rejected submit.
 */
package it.quanolio.shopping.signup

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.ChipGroup
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.Child
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.demographics.fields.children.ChildListAdapter
import it.quanolio.shopping.ui.demographics.fields.children.ChildrenFieldEvent
import it.quanolio.shopping.ui.demographics.view.activity.DynamicDemographicsDialogFragment
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.signup.SignUpFlow.type
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.ui.demographics.view.activity.DemographicsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Follow shop categories and the demographics questionnaire, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @Before
    fun freshInstall() = AppRun.freshInstall()

    /**
     * Read again at each use; the !! fails the test if no guest has been stored locally by then.
     */
    private val guestId get() = AppRun.get<IGuestRepository>().localGuest!!.id

    @Test
    fun followCategoriesSendsTheChosenOnesAndOpensTheMainScreen() {
        AppRun.startApp()
        // Opened by the welcome's skip and by onboarding when the onboarding strategy follows by category.
        val screen = AppRun.launch<FollowCategoriesActivity>(Intent(AppRun.app, FollowCategoriesActivity::class.java))
        val chips = screen.findViewById<ChipGroup>(R.id.categories_chips_container)
        // Three chips are expected. Chip 1 is clicked twice, which toggles it off again, so only
        // chip 0 is chosen when done is pressed and a single category is sent.
        assertEquals(3, chips.childCount)
        chips.getChildAt(0).performClick()
        chips.getChildAt(1).performClick()
        chips.getChildAt(1).performClick()
        screen.findViewById<View>(R.id.done_button).performClick()
        assertEquals(MainActivity::class.java.name, SignUpFlow.nextScreen<FollowCategoriesActivity>(screen))
        assertEquals(setOf(3), AppRun.standIn.followedCategories(guestId)) // Electronics, first by name
    }

    /** A logged-in start with the required answers unset opens the questionnaire; the name and birthday pages. */
    private fun questionnaire(birthday: String = "1990-05-01"): DemographicsActivity {
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        val screen = AppRun.launch<DemographicsActivity>(AppRun.startApp())
        screen.type(R.id.edit_text_first_name, "Ada")
        screen.type(R.id.edit_text_last_name, "Lovelace")
        // This next() is this file's DemographicsActivity extension, which waits for the page's
        // field. It is not SignUpFlow's next, which watches the sign-in pager and is not imported
        // here.
        screen.next()
        screen.type(R.id.edit_text_date, birthday)
        screen.next()
        return screen
    }

    /** The shown page, once its field is shown. */
    private val DemographicsActivity.shownPage: View get() = AppRun.waitFor {
        // A page counts as shown only when its fragment, looked up by the tag "f" plus the current
        // index, has a view whose dynamic_linear_layout holds at least one child. Until then the
        // block gives null.
        supportFragmentManager.findFragmentByTag("f$page")?.view?.takeIf { it.findViewById<ViewGroup>(R.id.dynamic_linear_layout).childCount > 0 }
    }

    /** Next, on the field of the shown page. */
    private fun DemographicsActivity.next() {
        // Read only to wait, with its value unused, so the click happens after the current page
        // has built its field.
        shownPage
        findViewById<View>(R.id.next).performClick()
    }

    private val DemographicsActivity.page get() = findViewById<ViewPager2>(R.id.pager).currentItem

    @Test
    fun demographicsAsksEachUnsetFieldAndSavesTheAnswers() {
        val screen = questionnaire()
        // The name and birthday take pages 0 and 1. Two presses pass pages 2 and 3 unanswered to
        // reach the children page, page 4. Page 5 is the licence plate, and its next sends the
        // answers.
        repeat(2) { screen.next() }
        // The children page: one child added, named and dated (the date picker writes the field's text).
        screen.shownPage.run { findViewById<View>(R.id.switch_children).performClick(); findViewById<View>(R.id.button_add).performClick() }
        // type picks the shown EditText with that id, here the new child row's name, because the
        // name page's field of the same id is no longer shown.
        screen.type(R.id.edit_text_first_name, "Tom")
        screen.type(R.id.edit_text_date, "2015-03-02")
        screen.next()
        screen.type(R.id.edit_text_string, "AB123CD") // the licence plate, checked by its length
        screen.next()
        assertEquals(MainActivity::class.java.name, SignUpFlow.nextScreen<DemographicsActivity>(screen))
        val answers = AppRun.standIn.demographicAnswers(guestId)
        assertEquals("AB123CD", answers["LICENSE_PLATE"].asString)
        assertEquals("1990-05-01", answers["BIRTHDATE"].asString)
        // Answers are stored as strings. CHILDREN is compared as exact JSON text, key order
        // included, while FULL_NAME is parsed so that only its parts are compared.
        assertEquals("""[{"name":"Tom","date_of_birth":"2015-03-02"}]""", answers["CHILDREN"].asString)
        assertEquals(listOf("Ada", "Lovelace"), answers["FULL_NAME"].asString.let { com.google.gson.JsonParser.parseString(it).asJsonArray.map { n -> n.asString } })
    }

    @Test
    fun aScreenRecreatedWithAChoiceDialogOpenClosesTheDialogAndGoesOn() {
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        // Built through a controller rather than AppRun.launch, so that recreate() can be called
        // on the same activity later.
        val controller = Robolectric.buildActivity(DemographicsActivity::class.java, AppRun.startApp()).setup()
        controller.get().run {
            type(R.id.edit_text_first_name, "Ada")
            type(R.id.edit_text_last_name, "Lovelace")
            next()
            type(R.id.edit_text_date, "1990-05-01")
            next()
            shownPage.findViewById<View>(R.id.edit_text_choice).performClick() // the gender page
        }
        AppRun.waitFor { controller.get().supportFragmentManager.fragments.firstOrNull { it is DialogFragment } }
        // Rebuilds the activity from its saved state. From here controller.get() returns the new
        // instance, which is why every later step calls it again.
        controller.recreate()
        // Passes only once no DialogFragment is attached: the recreated screen has to close the
        // choice dialog that was open before.
        AppRun.waitFor { controller.get().supportFragmentManager.fragments.takeIf { f -> f.none { it is DialogFragment } } }
        controller.get().run {
            // The recreated pager must come back on page 2, the gender page, before next is
            // pressed.
            AppRun.waitFor { page.takeIf { it == 2 } }
            next() // the restored gender page is checked and the pager moves on
            AppRun.waitFor { page.takeIf { it == 3 } }
        }
    }

    @Test
    fun theDoItLaterSheetOfARecreatedScreenStillSkips() {
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        // With the required answers given, the questionnaire offers to do the rest later.
        AppRun.get<IDemographicsRepository>().sendDemographics(mapOf("FULL_NAME" to """["Ada","Lovelace"]""", "BIRTHDATE" to "1990-05-01")).blockingGet()
        val controller = Robolectric.buildActivity(DemographicsActivity::class.java).setup()
        // The sheet is attached before recreate, so the recreated screen has to bring it back from
        // saved state rather than show it fresh.
        AppRun.waitFor { controller.get().supportFragmentManager.fragments.firstOrNull { it is DynamicDemographicsDialogFragment } }
        controller.recreate()
        AppRun.waitFor { controller.get().adapterItemCount.takeIf { it > 0 } }
        // singleOrNull gives null for zero or several sheets, so exactly one must be attached,
        // with its view built, before skip is clicked.
        val sheet = AppRun.waitFor { controller.get().supportFragmentManager.fragments.filterIsInstance<DynamicDemographicsDialogFragment>().singleOrNull()?.view }
        sheet.findViewById<View>(R.id.tv_bottomsheet_skip).performClick()
        assertEquals(MainActivity::class.java.name, AppRun.waitFor { shadowOf(controller.get()).nextStartedActivity }.component!!.className)
    }

    @Test
    fun aChildRowBoundAgainSendsItsNameOnceForItsOwnChild() {
        val events = mutableListOf<ChildrenFieldEvent>()
        val adapter = ChildListAdapter(listOf(Child("Tom", "2015-03-02"), Child("Eva", "2017-01-01"))) { events += it }
        // A bare AppCompatActivity hosts the list, so only ChildListAdapter is exercised, not the
        // questionnaire screen.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); this.adapter = adapter }
        screen.setContentView(list)
        AppRun.waitFor { list.getChildAt(1) }
        adapter.showValidationErrors(emptyList()) // rebinds both rows
        // Waits until no adapter update or layout is pending, so the rebinding has finished before
        // the events from binding are cleared.
        AppRun.waitFor { list.takeUnless { it.hasPendingAdapterUpdates() || it.isLayoutRequested } }
        events.clear()
        list.getChildAt(1).findViewById<EditText>(R.id.edit_text_first_name).setText("Evelyn")
        // One UpdateName with index 1, for Eva's row. A row bound twice must send the edit once,
        // and for the child it now shows.
        assertEquals(listOf(ChildrenFieldEvent.UpdateName(1, "Evelyn")), events)
    }

    @Test
    fun aRequiredFieldLeftEmptyKeepsItsPage() {
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        val screen = AppRun.launch<DemographicsActivity>(AppRun.startApp())
        // The name page's required fields are still empty, so next must leave the pager on page 0.
        screen.next()
        assertEquals(0, screen.page)
    }

    @Test
    fun aServerValidationErrorGoesBackToItsField() {
        val screen = questionnaire("1990-5-1") // read as a date here, but not in the backend's form
        // From page 2, four presses go through pages 2 to 5, and the last one sends the answers.
        // The rejected BIRTHDATE brings the pager back to page 1.
        repeat(4) { screen.next() }
        AppRun.waitFor { screen.page.takeIf { it == 1 } } // the birthday's page
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        assertFalse(AppRun.standIn.demographicAnswers(guestId).has("BIRTHDATE"))
        // Corrected there, the questionnaire goes on (its pages rebuilt) and saves.
        screen.type(R.id.edit_text_date, "1990-05-01")
        // Five presses from page 1: pages 1 to 5, the last one sending the answers again.
        repeat(5) { screen.next() }
        assertEquals(MainActivity::class.java.name, SignUpFlow.nextScreen<DemographicsActivity>(screen))
        assertEquals("1990-05-01", AppRun.standIn.demographicAnswers(guestId)["BIRTHDATE"].asString)
    }
}
