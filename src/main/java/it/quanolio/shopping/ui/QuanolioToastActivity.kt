package it.quanolio.shopping.ui

import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastManager

/**
 * An activity that shows the app's in-screen toasts for its fragments.
 */
interface QuanolioToastActivity {
    val quanolioToastManager: QuanolioToastManager
}
