/*
 * Checks what happens after a mall is picked in the selector. openSelector builds the activity,
 * waits for two malls and lays out the list so that its rows can be clicked. Picking another mall
 * finishes the activity with RESULT_OK and switches the organization in IOrganizationRepository.
 * Picking the current mall finishes the activity and leaves the organization as it was.
 */
package it.quanolio.shopping.mall

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.mall.viper.MallSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Mall selection. The app's own strategy (SingleMall) never lists malls, so the splash and the home header
 * never open the selector here; it is opened as SplashRouting.goToMallSelector does, after a real start.
 */
@RunWith(RobolectricTestRunner::class)
class MallSelectorTest {

    @Before
    fun start() {
        AppRun.freshInstall()
        AppRun.startApp()
    }

    private fun openSelector(): Pair<MallSelectorActivity, RecyclerView> {
        val selector = Robolectric.buildActivity(MallSelectorActivity::class.java, Intent(AppRun.app, MallSelectorActivity::class.java)).setup().get()
        val list = selector.findViewById<RecyclerView>(R.id.mall_list)
        AppRun.waitFor { list.adapter!!.itemCount.takeIf { it == 2 } }
        // Without measure and layout the list has no view holders, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return selector to list
    }

    @Test
    fun choosingAnotherMallSwitchesToItAndCloses() {
        val (selector, list) = openSelector()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Switching is awaited, because the activity finishes only after the new mall is taken.
        AppRun.waitFor { selector.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)
        assertEquals("Porto Quanolio", AppRun.get<IOrganizationRepository>().organization!!.name)
    }

    @Test
    fun choosingTheSelectedMallJustCloses() {
        val (selector, list) = openSelector()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // There is no wait here, so the finish must happen during the click itself.
        assertEquals(true, selector.isFinishing)
        assertEquals("Centro Quanolio", AppRun.get<IOrganizationRepository>().organization!!.name)
    }
}
