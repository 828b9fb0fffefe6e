/*
 * Opens the "get points" sheet through ActionsSheet and waits until its cards include the mall
 * check-in. It then checks that a "Scan the code of the day" card is there too. Tapping that card
 * must start QRActivity from the main screen.
 */
package it.quanolio.shopping.loyalty

import it.quanolio.shopping.AppRun
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The "get points" sheet lists the action triggers (GET action-triggers) and runs them. */
@RunWith(RobolectricTestRunner::class)
class ActionsModalTest {

    @Test
    fun listsTheActionTriggersAndTheDailyCodeOpensTheScanner() {
        val sheet = ActionsSheet()
        // Titles are matched by prefix, because a card's key joins all of its texts.
        val titles = AppRun.waitFor { sheet.cards().keys.takeIf { it.any { k -> k.startsWith("Check in at the mall") } } }
        assertTrue(titles.any { it.startsWith("Scan the code of the day") })
        sheet.tap("Scan the code of the day")
        val next = AppRun.waitFor { shadowOf(sheet.main).nextStartedActivity }
        assertEquals(QRActivity::class.java.name, next.component?.className)
    }
}
