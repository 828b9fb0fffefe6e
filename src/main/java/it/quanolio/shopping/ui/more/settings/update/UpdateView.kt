package it.quanolio.shopping.ui.more.settings.update

import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import it.quanolio.shopping.ui.more.settings.UpdateToastView

/**
 * A settings screen with a save button (UpdateViperFragment): it reports save and back clicks, and
 * asks before leaving with unsaved changes.
 */
interface UpdateView : ViperView, UpdateToastView {
    val saveClicks: Observable<Unit>
    val backClicks: Observable<Unit>

    /** Emits when the user chose to leave without saving. */
    val discardChangesClicks: Observable<Unit>

    fun disableSaveButton()
    fun enableSaveButton()
    fun showUnsavedChangesDialog()
}
