/*
 * Routes each kind of event on the view's uiEvents stream to an interactor call, a view dialog or
 * a routing step, with one subscription per event type, all added when the view attaches. Deletion
 * takes three events in order. DeleteProfileClicked opens the dialog with its button disabled.
 * ConfirmationTextChanged turns the button on only while the text matches the interactor's
 * confirmation word. DeleteProfileConfirmed runs the delete call. The interactor and routing come
 * from the contract's Module.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import androidx.annotation.NonNull
import androidx.compose.runtime.internal.StabilityInferred

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.settings.UpdateToastType
import it.quanolio.shopping.util.equalsIgnoreMarks
import it.quanolio.shopping.util.subscribeSafe

@StabilityInferred(parameters = 0)
class ProfileButtonsPresenter :
        BaseRxPresenter<ProfileButtonsContract.View, ProfileButtonsContract.Interactor, ProfileButtonsContract.Routing>() {
    override fun attachView(view: ProfileButtonsContract.View?) {
        super.attachView(view)
        // Inside apply, the view's dialog methods can be called unqualified; the block is skipped
        // when the view is null.
        view?.apply {

            addSubscription(
                    view.uiEvents
                            .ofType(ProfileButtonsUiEvent.ChangePasswordClicked::class.java)
                            .subscribeSafe({ routing.goToChangePassword() }))

            addSubscription(
                    view.uiEvents
                            .ofType(ProfileButtonsUiEvent.DataSharingClicked::class.java)
                            .subscribeSafe({ routing.goToDataSharing() }))

            addSubscription(
                    view.uiEvents
                            .ofType(ProfileButtonsUiEvent.SignOutClicked::class.java)
                            .subscribeSafe({
                                // The dialog is shown before signOut because signOut goes on to
                                // log out and restart.
                                showSigningOutDialog()
                                interactor.signOut()
                            }))

            addSubscription(
                    view.uiEvents
                            .ofType(ProfileButtonsUiEvent.DeleteProfileClicked::class.java)
                            .subscribeSafe({
                                interactor.logDeleteProfileClicked()
                                showProfileDeleteDialog()
                                // The button always starts disabled when the dialog opens, so only
                                // a matching confirmation text can enable it.
                                setProfileDeleteDialogButtonState(false)
                            }))

            addSubscription(
                    view.uiEvents
                            .ofType(ProfileButtonsUiEvent.DeleteProfileConfirmed::class.java)
                            .subscribeSafe({
                                // The inner subscription goes into the same set as the event
                                // subscriptions. The delete runs on the io scheduler, and the
                                // result handlers run on the main thread because they touch the
                                // view. A failure shows an error toast instead of the confirmation
                                // dialog.
                                addSubscription(
                                        interactor.deleteProfile()
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(
                                                        { showProfileDeleteConfirmationDialog() },
                                                        { showUpdateToast(UpdateToastType.ERROR, R.string.error_occurred) }))
                            }))

            addSubscription(
                    view.uiEvents
                            .ofType(ProfileButtonsUiEvent.ConfirmationTextChanged::class.java)
                            .subscribeSafe({
                                // Re-evaluated on every text change, so the button turns off again
                                // if the text stops matching.
                                setProfileDeleteDialogButtonState(
                                        it.value.equalsIgnoreMarks(interactor.getConfirmationString()))
                            }))

            addSubscription(
                    view.uiEvents
                            .ofType(ProfileButtonsUiEvent.RequestArchiveClicked::class.java)
                            .subscribeSafe({
                                interactor.logRequestArchiveClicked()
                                showRequestArchiveDialog()
                            }))

            addSubscription(
                    view.uiEvents
                            .ofType(ProfileButtonsUiEvent.RequestArchiveConfirmed::class.java)
                            .subscribeSafe({
                                interactor.logRequestArchiveSend()
                                // The org name is read when the request is sent, not when the view
                                // attaches.
                                routing.goToRequestArchive(interactor.getOrgName())
                            }))
        }
    }

    @NonNull
    override fun createInteractor(): ProfileButtonsContract.Interactor {
        // The interactor and routing come from the contract's Module rather than being constructed
        // here.
        return ProfileButtonsContract.Module.interactor()
    }

    @NonNull
    override fun createRouting(): ProfileButtonsContract.Routing {
        return ProfileButtonsContract.Module.routing()
    }
}
