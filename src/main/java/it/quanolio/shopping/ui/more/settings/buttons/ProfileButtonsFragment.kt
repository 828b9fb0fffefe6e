/*
 * Lists profile options in a RecyclerView and turns option clicks, dialog button presses and typed
 * confirmation text into ProfileButtonsUiEvent values on a single PublishSubject exposed as
 * uiEvents. The dialogs are opened only when the contract's show methods are called, not by the
 * clicks directly. The list is built once in onViewCreated. showProfileDeleteDialog must run
 * before setProfileDeleteDialogButtonState, because that is where the dialog field is assigned.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.more.OptionListItemsAdapter
import it.quanolio.shopping.ui.more.settings.ToastViperFragment
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import org.koin.java.KoinJavaComponent

class ProfileButtonsFragment : ToastViperFragment<ProfileButtonsContract.View>(),
    ProfileButtonsContract.View {

    /**
     * Assigned only in showProfileDeleteDialog and replaced on each call. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var profileDeleteDialog: AlertDialog

    /**
     * A PublishSubject replays nothing, so events emitted before a subscriber attaches are lost,
     * and subscribers see only later events.
     */
    override val uiEvents: PublishSubject<ProfileButtonsUiEvent> = PublishSubject.create()

    /**
     * Fixed order: change password, delete profile, archive request, and then the sharing item.
     * The tracker's sharesData is read once per build, so a later change is not reflected until
     * the list is rebuilt.
     */
    private fun getButtonsList(): MutableList<OptionListItem> =
        mutableListOf(changePasswordItem(), deleteMyProfileItem(), dataArchiveItem()).apply {
            if (
                KoinJavaComponent.get<IAggregateTracker>(IAggregateTracker::class.java).sharesData
            ) add(optOutOfSharingData())
        }

    private fun changePasswordItem(): OptionListItem =
        OptionListItem.ItemBuilder(context)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(R.string.change_your_password)
            .setIcon(R.drawable.settings_password)
            .doOnClick {
                uiEvents.onNext(ProfileButtonsUiEvent.ChangePasswordClicked)
            }
            .build()

    private fun deleteMyProfileItem(): OptionListItem =
        OptionListItem.ItemBuilder(context)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(R.string.delete_my_profile)
            .setIcon(R.drawable.settings_delete_profile)
            .doOnClick {
                uiEvents.onNext(ProfileButtonsUiEvent.DeleteProfileClicked)
            }
            .build()

    /**
     * The only item without a showIfTrue condition.
     */
    private fun dataArchiveItem(): OptionListItem =
        OptionListItem.ItemBuilder(context)
            .setText(R.string.request_archive)
            .setIcon(R.drawable.icon_archive)
            .doOnClick {
                uiEvents.onNext(ProfileButtonsUiEvent.RequestArchiveClicked)
            }
            .build()

    /**
     * Clicking sends DataSharingClicked, which the contract's routing can map to goToDataSharing.
     */
    private fun optOutOfSharingData(): OptionListItem =
        OptionListItem.ItemBuilder(context)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(R.string.allow_third_party_title)
            .setIcon(R.drawable.ic_share_data)
            .doOnClick {
                uiEvents.onNext(ProfileButtonsUiEvent.DataSharingClicked)
            }
            .build()

    /**
     * requireView throws if called before the view exists, hence the call from onViewCreated after
     * super.
     */
    private fun setupOptionButtons() {
        val optionButtonItems: MutableList<OptionListItem> = getButtonsList()
        requireView().findViewById<RecyclerView>(R.id.profile_settings_buttons_rv).adapter =
            OptionListItemsAdapter(context, optionButtonItems)
        requireView().findViewById<RecyclerView>(R.id.profile_settings_buttons_rv).layoutManager =
            LinearLayoutManager(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupOptionButtons()
    }

    /**
     * The only button sends SignOutClicked rather than a delete event, then closes the dialog.
     */
    override fun showProfileDeleteConfirmationDialog() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.delete_profile_confirmation))
            .setPositiveButton(R.string.ok) { dialog, _ ->
                uiEvents.onNext(ProfileButtonsUiEvent.SignOutClicked)
                dialog.dismiss()
            }
            .show()
    }

    override fun showProfileDeleteDialog() {
        // Inflated with no parent, so the root's layout params are ignored and the dialog's
        // setView supplies the container.
        val editView = requireActivity().layoutInflater.inflate(R.layout.profile_delete_edit_text, null)
        // If the layout has no edit_text, there is no hint or watcher, and no
        // ConfirmationTextChanged event is ever sent.
        editView.findViewById<EditText>(R.id.edit_text)?.apply {
            // The delete word is the format argument, so the hint names the exact word to type.
            hint = String.format(
                getString(R.string.delete_profile_hint),
                getString(R.string.delete)
            )

            addTextChangedListener(object : TextWatcher {
                // Sends the whole current text after every edit, not just the change. A null
                // Editable becomes the string "null" through Kotlin's nullable toString.
                override fun afterTextChanged(s: Editable?) {
                    uiEvents.onNext(
                        ProfileButtonsUiEvent.ConfirmationTextChanged(s.toString())
                    )
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        }
        // Kept in the field so setProfileDeleteDialogButtonState can reach its positive button.
        // The button starts enabled until that method is called.
        profileDeleteDialog = AlertDialog.Builder(context)
            .setTitle(getString(R.string.delete_profile_dialog_title))
            .setMessage(
                String.format(
                    getString(R.string.delete_profile_warning),
                    Plural.points(PluralType.NonCounted()),
                    getString(R.string.delete)
                )
            )
            .setView(editView)
            .setPositiveButton(R.string.delete) { dialog, _ ->
                uiEvents.onNext(ProfileButtonsUiEvent.DeleteProfileConfirmed)
                dialog.dismiss()
            }
            .show()
    }

    override fun showRequestArchiveDialog() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.request_archive_dialog_title))
            .setMessage(getString(R.string.request_archive_dialog_message))
            .setPositiveButton(R.string.send_mail) { dialog, _ ->
                uiEvents.onNext(ProfileButtonsUiEvent.RequestArchiveConfirmed)
                dialog.dismiss()
            }
            .show()
    }

    override fun showSigningOutDialog() {
        ProgressDialog(context).apply {
            setMessage(getString(R.string.loading))
            show()
        }
    }

    /**
     * getButton is called on a dialog already shown in showProfileDeleteDialog, so the positive
     * button exists by then.
     */
    override fun setProfileDeleteDialogButtonState(enabled: Boolean) {
        profileDeleteDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .isEnabled = enabled
    }

    /**
     * Supplies the presenter for this view.
     */
    override fun createPresenter(): ViperPresenter<ProfileButtonsContract.View> = ProfileButtonsPresenter()
    /**
     * Layout must contain profile_settings_buttons_rv, which setupOptionButtons looks up.
     */
    override fun getLayoutId(): Int = R.layout.fragment_profile_settings_buttons
}
