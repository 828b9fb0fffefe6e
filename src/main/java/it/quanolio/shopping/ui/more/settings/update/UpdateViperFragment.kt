/*
 * Base fragment for settings screens. It turns the toolbar back button and system back into
 * backClicks, the Save menu item into saveClicks, and the dialog's leave button into
 * discardChangesClicks. Subclasses provide toolbarTitle. The presenter toggles Save through
 * enableSaveButton and disableSaveButton, which store a flag and rebuild the options menu. The
 * back callback stays enabled, so leaving the screen is up to whoever consumes backClicks.
 */
package it.quanolio.shopping.ui.more.settings.update

import android.app.AlertDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.more.settings.ToastViperFragment

/**
 * A settings screen shown in its activity's top bar (when the activity is a CenteredTopBarOwner)
 * with toolbarTitle, a back button and a Save menu item.
 */
abstract class UpdateViperFragment<V : UpdateView> : ToastViperFragment<V>(), UpdateView {

    abstract val toolbarTitle: String

    private val saveClickSubject = PublishSubject.create<Unit>()
    private val backClickSubject = PublishSubject.create<Unit>()
    private val discardClickSubject = PublishSubject.create<Unit>()

    override val saveClicks: Observable<Unit> = saveClickSubject
    override val backClicks: Observable<Unit> = backClickSubject
    override val discardChangesClicks: Observable<Unit> = discardClickSubject

    /**
     * Starts false, so Save is disabled until the presenter enables it. onCreateOptionsMenu reads
     * it each time the menu is rebuilt.
     */
    private var saveEnabled = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        (activity as? CenteredTopBarOwner)?.configTopbar(
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(toolbarTitle)
                .setBackButtonType(BackButtonType.DefaultBackButton { backClickSubject.onNext(Unit) })
                .build()
        )
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // does not pile up across view recreation.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backClickSubject.onNext(Unit)
            }
        })
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(Menu.NONE, SAVE_ITEM_ID, Menu.NONE, R.string.save)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .isEnabled = saveEnabled
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item falls through to the default handling.
        if (item.itemId != SAVE_ITEM_ID) return super.onOptionsItemSelected(item)
        saveClickSubject.onNext(Unit)
        return true
    }

    override fun disableSaveButton() = setSaveEnabled(false)

    override fun enableSaveButton() = setSaveEnabled(true)

    private fun setSaveEnabled(enabled: Boolean) {
        saveEnabled = enabled
        // invalidateOptionsMenu makes the activity recreate the menu, so the stored flag reaches
        // the Save item.
        activity?.invalidateOptionsMenu()
    }

    /**
     * Only the close-without-saving button emits. Continue editing just closes the dialog and the
     * screen stays.
     */
    override fun showUnsavedChangesDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.dirty_profile_settings)
            .setPositiveButton(R.string.dirty_profile_settings_close_without_saving) { _, _ ->
                discardClickSubject.onNext(Unit)
            }
            .setNegativeButton(R.string.dirty_profile_settings_continue_editing) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private companion object {
        /**
         * Item id of Save, matched in onOptionsItemSelected.
         */
        const val SAVE_ITEM_ID = 1
    }
}
