package it.quanolio.shopping.home

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.appIntro.RegistrationActivity
import it.quanolio.shopping.ui.slide.SlideActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.QuanolioButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The intro slides, opened by the intent an intro-slides strategy's setupModule gives. */
@RunWith(RobolectricTestRunner::class)
class IntroSlidesTest {

    @Test
    fun lastSlidesButtonOpensItsDestination() {
        AppRun.freshInstall()
        AppRun.startApp()
        // Any string array serves as the slides' texts; with no image in it each slide shows the fallback image.
        val slides = AppRun.launch<SlideActivity>(SlideActivity.createIntent(AppRun.app, AnalyticsEvent.ScreenEnum.WELCOME,
            R.string.sign_in_error, RegistrationActivity::class.java, R.array.country_codes_and_names, R.array.country_codes_and_names))
        val pager = slides.findViewById<ViewPager2>(R.id.view_pager)
        val button = slides.findViewById<QuanolioButton>(R.id.action_button)
        assertEquals(View.GONE, button.visibility)
        pager.currentItem = pager.adapter!!.itemCount - 1
        AppRun.waitFor { button.takeIf { it.visibility == View.VISIBLE } }.performClick()
        assertEquals(RegistrationActivity::class.java.name, shadowOf(slides).nextStartedActivity.component?.className)
    }
}
