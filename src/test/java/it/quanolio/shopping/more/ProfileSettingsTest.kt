/*
 * Tests the profile settings screen and the deletion of the profile. Setup signs up a guest with a
 * known email and sends the FULL_NAME and BIRTHDATE answers directly through ConsumerApi. It then
 * opens MainActivity on the More tab and pushes a ProfileSettingsFragment onto its back stack. The
 * tests edit the fragment's fields and press Save through the activity's menu. They then check the
 * validation errors on the fields, the local guest in the repository, or what the backend holds.
 * Deletion runs through a typed-word dialog and a confirmation. It must then restart at
 * SplashActivity and leave the old credentials unable to log in.
 */
package it.quanolio.shopping.more

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import android.content.Intent
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.more.settings.update.profile.ProfileSettingsFragment
import it.quanolio.shopping.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Profile settings (email) and deleting the profile, opened as the More tab opens them. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {

    private lateinit var main: MainActivity
    private lateinit var settings: ProfileSettingsFragment

    @Before
    fun openProfileSettings() {
        AppRun.freshInstall()
        AppRun.startApp()
        AppRun.signUpAndLogIn(email = "ada@example.com")
        // The required answers, as the demographics questionnaire sends them.
        AppRun.get<ConsumerApi>().setDynamicDemographics(mapOf("FULL_NAME" to "[\"Ada\",\"Lovelace\"]", "BIRTHDATE" to "1990-05-01")).blockingGet()
        // A signed-in guest without demographics goes through that questionnaire to the main screen.
        main = AppRun.launch(Intent(AppRun.app, MainActivity::class.java).putExtra("SELECT_STARTING_TAB", R.id.tab_more))
        // What the More tab's "Profile settings" item does.
        settings = ProfileSettingsFragment()
        // Idling the main looper lets the fragment transaction and its view creation run before
        // any test looks at settings.
        main.addFragmentToBackStack(settings)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aChangedEmailIsSavedOnTheBackend() {
        // Waits until the form has been built, because the email field is then fetched with
        // requireView, which throws when there is no view.
        AppRun.waitFor { settings.view?.findViewById<EditText>(R.id.edit_text_string) } // the licence plate, the one string field
        settings.requireView().findViewById<EditText>(R.id.edit_text_email).setText("grace@example.com")
        shadowOf(main).clickMenuItem(1) // Save
        // The local guest changes first; the toast and the server's copy are checked after it.
        AppRun.waitFor { AppRun.get<IGuestRepository>().localGuest?.email?.takeIf { it == "grace@example.com" } }
        // The outcome's toast takes the place of the loading one.
        AppRun.waitFor { main.findViewById<TextView>(R.id.toast_message)?.text?.takeIf { it == main.getString(R.string.profile_updated) } }
        // refreshGuest reads from the backend, so this confirms the server stored the new email
        // and not only the local copy.
        assertEquals("grace@example.com", AppRun.get<IGuestRepository>().refreshGuest().blockingGet().email)
    }

    /**
     * Walks up the parent chain to the nearest TextInputLayout, which holds the field's hint and
     * error; first() throws if no such layout wraps the field.
     */
    private fun EditText.inputLayout() = generateSequence(parent) { it.parent }.filterIsInstance<TextInputLayout>().first()

    @Test
    fun theLicencePlateIsCheckedByItsLengthAndThePostcodeAsANumber() {
        val plate = AppRun.waitFor { settings.view?.findViewById<EditText>(R.id.edit_text_string) }
        val postcode = settings.requireView().findViewById<EditText>(R.id.edit_text_integer)
        assertEquals("Licence plate", plate.inputLayout().hint.toString())
        // Both values fail their rules: one character is under the plate's 2 to 10, and 123 is
        // below the postcode's 10000 to 99999.
        plate.setText("7")
        postcode.setText("123")
        shadowOf(main).clickMenuItem(1) // Save
        // The errors are read straight after the click, without waiting, so Save must set them
        // before it returns.
        assertEquals(main.getString(R.string.validation_between_characters, 2, 10), plate.inputLayout().error.toString())
        assertEquals(main.getString(R.string.validation_between, 10000, 99999), postcode.inputLayout().error.toString())
        // A five-character plate passes, and with the postcode left empty this save is expected to
        // reach the backend.
        plate.setText("12345")
        postcode.setText("")
        shadowOf(main).clickMenuItem(1)
        val guestId = AppRun.get<IGuestRepository>().localGuest!!.id
        assertEquals("12345", AppRun.waitFor { AppRun.standIn.demographicAnswers(guestId)["LICENSE_PLATE"]?.asString })
    }

    @Test
    fun deletingTheProfileNeedsTheWordThenForgetsTheGuestAndRestarts() {
        val buttons = settings.requireView().findViewById<RecyclerView>(R.id.profile_settings_buttons_rv)
        // The buttons list must already be bound for the view holder at position 1 to exist.
        buttons.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // Delete my profile
        val dialog = AppRun.waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        val word = dialog.findViewById<EditText>(R.id.edit_text)!!
        // The positive button is enabled only by the word the dialog expects: the first value
        // leaves it disabled and the second enables it.
        word.setText("remove")
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        word.setText("délete")
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The check against dialog skips the typed-word dialog, so only the confirmation that
        // follows it is taken.
        val confirmation = AppRun.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it != dialog } }
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The restart is read from the application's shadow rather than from main, so it must be
        // started through the application context.
        AppRun.waitFor { shadowOf(AppRun.app).nextStartedActivity?.takeIf { it.component?.className == SplashActivity::class.java.name } }
        // The backend no longer knows the account.
        val login = AppRun.get<IQuanolioApi>().loginEmail(EmailLoginBundle("ada@example.com", "secret123", null))
        // test() subscribes to the login Single; after its terminal event, exactly one error shows
        // that the backend refuses the old credentials.
        assertEquals(1, login.test().apply { awaitTerminalEvent() }.errorCount())
    }
}
