/*
 * Drives a parking screen that loads a web page built from a parking token, with a consent dialog
 * in front of it. When the view is created, the interactor decides whether to show the consent
 * dialog or to fetch a token and load the page right away. Both token calls run on the IO
 * scheduler, show loading while they run, and send failures through the mapper to an error dialog.
 * Retry on that dialog picks the path from stored consent. consentDialogShown links creation to
 * the consent call.
 */
package it.quanolio.shopping.ui.more.parking

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.parking.model.ParkingToken
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.util.exceptions.ParkingClient
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RolletParkingPresenter : BaseRxPresenter<RolletParkingContract.View,
        RolletParkingContract.Interactor, RolletParkingContract.Routing>(), KoinComponent {

    private val mapThrowableToApiError: IMapThrowableToApiErrorUseCase by inject()

    /**
     * Read in handleConsentAgreement's doFinally so the consent dialog is closed only if it was
     * opened; a retry can reach the consent call with no dialog on screen.
     */
    private var consentDialogShown = false

    override fun createRouting(): RolletParkingContract.Routing = RolletParkingContract.Module.routing()

    override fun createInteractor(): RolletParkingContract.Interactor = RolletParkingContract.Module.interactor()

    override fun attachView(view: RolletParkingContract.View?) {
        super.attachView(view)
        // listOfNotNull drops the null results, for example when view is null, so only real
        // subscriptions go to addSubscription.
        listOfNotNull(
            view?.onCreate?.subscribeSafe {
                if (interactor.shouldShowConsentDialog()) {
                    consentDialogShown = true
                    view.showConsentDialog()
                } else {
                    consentDialogShown = false
                    refreshWebView()
                }
            },
            view?.onStart?.subscribeSafe {
                interactor.logViewStarted()
            },
            view?.onStop?.subscribeSafe {
                interactor.logViewStopped()
            },
            view?.consentAgreementClicked?.subscribeSafe {
                handleConsentAgreement()
            },
            view?.consentRefusalClicked?.subscribeSafe {
                interactor.logConsentDeclined()
                routing.closeActivity()
            },
            view?.errorDialogCloseButtonClicked?.subscribeSafe {
                view.closeErrorDialog()
                routing.closeActivity()
            },
            view?.errorDialogRetryButtonClicked?.subscribeSafe {
                handleRetryButtonClick(view)
            }
        ).forEach { addSubscription(it) }
    }

    private fun handleConsentAgreement() {
        addSubscription(interactor.sendConsent()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                view?.showLoading()
            }
            .doFinally {
                view?.hideLoading()
                if (consentDialogShown) {
                    view?.closeConsentDialog()
                }
            }
            .subscribe({ token ->
                interactor.logConsentAccepted()
                // Saved consent makes a later retry take refreshWebView instead of calling
                // sendConsent again.
                interactor.saveParkingConsent()
                loadParkingFragment(token)
            }, { error ->
                handleParkingError(error)
            })
        )
    }

    private fun handleParkingError(error: Throwable) {
        val apiError = mapThrowableToApiError(error)
        // A client-side parking error invalidates the stored consent
        if (apiError.errorType == ParkingClient) {
            interactor.clearParkingConsent()
            view?.showErrorDialog(apiError.errorMessage)
        } else {
            view?.showErrorDialog(apiError.errorMessage)
        }
    }

    private fun handleRetryButtonClick(view: RolletParkingContract.View) {
        view.closeErrorDialog()
        // Without stored consent, for example after a client error cleared it, retry repeats the
        // consent call rather than only fetching a token.
        if (interactor.hasParkingConsent()) {
            refreshWebView()
        } else {
            handleConsentAgreement()
        }
    }

    private fun loadParkingFragment(token: ParkingToken) {
        // The interactor turns the token into the URL, and routing swaps in a fresh web view
        // fragment for it.
        val webViewUrl = interactor.getWebViewUrl(token)
        routing.reloadWebViewFragment(webViewUrl)
    }

    private fun refreshWebView() {
        addSubscription(interactor.getParkingToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                view?.showLoading()
            }
            .doFinally {
                view?.hideLoading()
            }
            .subscribe({ token ->
                loadParkingFragment(token)
            }, { error ->
                handleParkingError(error)
            }))
    }
}
