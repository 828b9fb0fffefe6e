package it.quanolio.shopping.util.widgets.emplatebottomsheet

import it.quanolio.shopping.factory.strategies.onboarding.ConfirmableBottomSheetData
import it.quanolio.shopping.factory.strategies.onboarding.RedirectingBottomSheetData
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnCollapseListener
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnSkipListener

/**
 * A host screen that can show a quick guide as a persistent bottom sheet over its content.
 */
interface BottomSheetActivity {

    /** A guide that leads the user on; it can be collapsed (done) or skipped. */
    fun showRedirectPersistentBottomSheet(
        data: RedirectingBottomSheetData,
        onCollapseListener: OnCollapseListener,
        onSkipListener: OnSkipListener
    )

    /** A guide the user confirms by collapsing it. */
    fun showConfirmPersistentBottomSheet(
        data: ConfirmableBottomSheetData,
        onCollapseListener: OnCollapseListener
    )
}
