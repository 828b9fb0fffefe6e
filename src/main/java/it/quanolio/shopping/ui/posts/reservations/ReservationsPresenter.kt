/*
 * Drives the reservation dialogs by reacting to the View's event streams. A start event stores the
 * post, then shows either a login prompt or the initial dialog. A confirmation submits directly if
 * consent was given before, and otherwise asks for consent first. submitRequest builds the
 * message, runs the API call on the IO scheduler and shows a waiting dialog followed by a success
 * or error dialog. The request disposable lives in its own container, apart from the view
 * subscriptions, so it can be cancelled without touching them.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.app.Activity
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.conversation.Conversation
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.json.Parameters
import it.quanolio.shopping.ui.posts.reservations.models.ReserveDialogBundle
import it.quanolio.shopping.ui.posts.reservations.models.ReservePostDialogAnswersBundle
import it.quanolio.shopping.ui.posts.reservations.models.SubmitRequestDialogBundle
import it.quanolio.shopping.util.subscribeSafe
import java.util.HashMap

class ReservationsPresenter : BaseRxPresenter<ReservationsContract.View, ReservationsContract.Interactor,
        ReservationsContract.Routing>() {

    /**
     * Set only from startReservationProcess; a handler that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var postDataObject: RowItem.Post

    private var postShop: Shop? = null

    /**
     * Holds only reservation calls; clear() disposes them while keeping the container usable for
     * later requests.
     */
    private var reservationRequestsDisposables = CompositeDisposable()

    /**
     * Requests are disposed before the view is detached, so their callbacks can no longer reach
     * the view.
     */
    private fun detach() {
        cancelAllReservationNetworkRequests()
        detachView(false)
    }

    private fun handleContactConsentAgreementClick(bundle: ReservePostDialogAnswersBundle) {
        interactor.saveUserContantConsent()
        // Consent is saved even when there is no context, but the request is only sent while the
        // view has one.
        view?.context?.run {
            submitRequest(bundle.postId, bundle.answers, bundle.msg)
        }
    }

    private fun handleReserveConfirmationClick(bundle: ReservePostDialogAnswersBundle) {
        if (interactor.userAgreedToShareContact()) {
            submitRequest(bundle.postId, bundle.answers, bundle.msg)
        } else {
            showShareGuestConsentRequestDialog(
                    ReservePostDialogAnswersBundle(bundle.postId, bundle.answers, bundle.msg)
            )
        }
    }

    private fun startItemReservation() {
        view?.run {
            context?.run {
                // This return leaves startItemReservation itself, because run is inline, so the
                // initial dialog is skipped.
                if (!interactor.userLoggedIn()) {
                    view?.showLogInToReserveDialog()
                    return
                }

                view?.showInitialReservationDialog(
                        ReserveDialogBundle(this as Activity, postDataObject.name, postDataObject.id, Parameters(postDataObject))
                )
            }
        }
    }

    private fun showShareGuestConsentRequestDialog(bundle: ReservePostDialogAnswersBundle) {
        view?.showShareGuestConsentRequestDialog(bundle)
    }

    private fun submitRequest(postId: Int, answers: HashMap<String, String>?, message: String) {
        // Only one reservation request may be in flight at a time
        if (reservationRequestsDisposables.size() > 0) {
            cancelAllReservationNetworkRequests()
        }

        // Example: the message "Blue one" gives the default text, a blank line, the comment label,
        // a newline and "Blue one"; an empty message gives the default text with its trailing
        // newlines trimmed away.
        var fullMessage = interactor.getString(R.string.request_dialog_msg_default) + "\n\n"
        if (message.isNotEmpty()) {
            fullMessage += interactor.getString(R.string.reserve_item_comment) + "\n" + message
        }
        fullMessage = fullMessage.trim()
        // Without a view context, no request is sent and no dialog appears.
        view?.context?.run {
            val requestDisposable =
                    interactor.submitRequest(postId, answers, fullMessage, this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe {
                                // Runs when subscribe is called, so the waiting dialog appears
                                // before the network call starts.
                                view?.showWaitingForResponseDialog()
                            }
                            .subscribe({ conversation: Conversation ->
                                view?.dismissWaitingForResponseDialog()
                                // The conversation is marked read only when the response carries
                                // an id.
                                conversation.id?.run {
                                    interactor.markedAsReadMsg(this.toInt())
                                }

                                view?.showSubmitRequestSuccessDialog(
                                        SubmitRequestDialogBundle(this@ReservationsPresenter.postDataObject.id, answers, message)
                                )

                            }, {
                                view?.dismissWaitingForResponseDialog()
                                // The bundle carries the raw message, not fullMessage, so a retry
                                // rebuilds the prefix once instead of doubling it.
                                view?.showSubmitRequestErrorDialog(ReservePostDialogAnswersBundle(this@ReservationsPresenter.postDataObject.id, answers, message))
                            })

            // Tracking it lets a dismissed loading dialog, a new submission or parent destruction
            // cancel it.
            reservationRequestsDisposables.add(requestDisposable)
        }
    }

    override fun attachView(view: ReservationsContract.View) {
        super.attachView(view)

        addSubscription(view.startReservationProcess.subscribeSafe { post: RowItem.Post ->
            postDataObject = post
            startItemReservation()
        })

        addSubscription(view.consentAgreementClicked.subscribeSafe { request: ReservePostDialogAnswersBundle ->
            handleContactConsentAgreementClick(request)
        })

        addSubscription(view.consentRefusalClicked.subscribeSafe {
            handleConsentConsentRefusalClick()
        })

        addSubscription(view.reserveItemConfirmationClicked.subscribeSafe { answers: ReservePostDialogAnswersBundle ->
            handleReserveConfirmationClick(answers)
        })

        addSubscription(view.goToReservationsClicked.subscribeSafe {
            handleGoToReservationsClick()
        })

        addSubscription(view.retryReservingItemClicked.subscribeSafe { answers: ReservePostDialogAnswersBundle ->
            handleRetryToReserveClick(answers)
        })

        // Disposing the request here also stops its success and error callbacks.
        addSubscription(view.loadingDialogDismissed.subscribeSafe {
            cancelAllReservationNetworkRequests()
        })

        addSubscription(view.parentDestroyed.subscribeSafe {
            detach()
        })
    }

    override fun createInteractor(): ReservationsContract.Interactor = ReservationsContract.Module.interactor()
    override fun createRouting(): ReservationsContract.Routing = ReservationsContract.Module.routing()

    private fun cancelAllReservationNetworkRequests() = reservationRequestsDisposables.clear()

    private fun handleConsentConsentRefusalClick() {
        view?.context?.run {
            interactor.logConsentRejection(this@run, postDataObject)
        }
    }

    private fun handleGoToReservationsClick() = routing.goToReservations()

    private fun handleRetryToReserveClick(bundle: ReservePostDialogAnswersBundle) =
            submitRequest(bundle.postId, bundle.answers, bundle.msg)
}
