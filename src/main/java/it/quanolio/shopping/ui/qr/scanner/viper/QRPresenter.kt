/*
 * Runs a camera QR check-in screen. When a view attaches, it subscribes to the view's event and
 * lifecycle streams. Once camera permission is present, it binds preview and scanning. Each
 * scanned code becomes one check-in attempt through the interactor, and the result is handled on
 * the main thread by view updates or routing calls. An atomic flag shared between the scan stream
 * and the result handler stops check-ins from overlapping. The card list built by the
 * status-visibility stream is the one later passed to the find-codes screen.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import androidx.camera.lifecycle.ProcessCameraProvider
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToExpandableCardUseCase
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose.Progress
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResult
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class QRPresenter : BaseRxPresenter<QRContract.View, QRContract.Interactor, QRContract.Routing>(), KoinComponent {

    /**
     * Resolved from Koin on first use. The synchronized lazy matters because the first use happens
     * inside the card lookup, which runs on an io thread.
     */
    private val mapActionTriggerToCard: IMapActionTriggerToExpandableCardUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IMapActionTriggerToExpandableCardUseCase>()
    }

    /**
     * Assigned only when a status-visibility lookup completes. If the find-codes click is handled
     * before that, reading this property throws UninitializedPropertyAccessException.
     */
    private lateinit var actionTriggerCards: List<CardConfig>

    /**
     * Set to true when a scanned code passes the filter. It stays true until that code's check-in
     * result has been handled on the main thread.
     */
    private val isProcessingCode = AtomicBoolean(false)

    /**
     * All six subscriptions are registered with addSubscription, so the base presenter owns their
     * disposal. A null view registers none of them.
     */
    override fun attachView(view: QRContract.View?) {
        super.attachView(view)
        view?.let {
            listOf(
                handlePermissionRequestResult(it.viewEvents),
                startScanningOnRetryClick(it.viewEvents),
                stopScanningAndAttemptCheckInOnCodeRead(it.viewEvents),
                goToFindCodesOnFindCodeClick(it.viewEvents),
                handleStatusVisibilityChanged(it.viewEvents)
            ).forEach { disposable: Disposable ->
                addSubscription(disposable)
            }
            addSubscription(
                lifecycleEventEmitted(it.lifecycleEvents)
            )
        }
    }

    override fun createInteractor(): QRContract.Interactor {
        return QRContract.Module.interactor()
    }

    override fun createRouting(): QRContract.Routing {
        return QRContract.Module.routing()
    }

    /**
     * Only three lifecycle events act: AfterOnCreate starts the camera path, and AfterOnStart and
     * BeforeOnStop log. Every other event is ignored.
     */
    private fun lifecycleEventEmitted(p: Observable<ViewLifecycleEvent>): Disposable {
        return p.subscribeSafe { event ->
            when (event) {
                ViewLifecycleEvent.AfterOnCreate -> {
                    startScanningOrRequestPermission()
                }

                ViewLifecycleEvent.AfterOnStart -> {
                    interactor.logStartView()
                }

                ViewLifecycleEvent.BeforeOnStop -> {
                    interactor.logStopView()
                }

                else -> {}
            }
        }
    }

    private fun startScanningOrRequestPermission() {
        if (interactor.hasCameraPermission()) {
            startScanningAndPreview()
        } else {
            requestCameraPermissions()
        }
    }

    /**
     * Retry checks permission again, so a retry after the permission was revoked asks for it
     * instead of binding the camera.
     */
    private fun startScanningOnRetryClick(p: Observable<QRViewEvents>): Disposable {
        return p.ofType(QRViewEvents.RetryScanningClicked::class.java)
            .doOnNext { interactor.logRetryScanningClick() }
            .subscribeSafe {
                startScanningOrRequestPermission()
            }
    }

    /**
     * Logging runs on an io thread. The hop back to the UI thread is needed because routing starts
     * an activity.
     */
    private fun goToFindCodesOnFindCodeClick(p: Observable<QRViewEvents>): Disposable {
        return p.ofType(QRViewEvents.FindCodesClicked::class.java)
            .subscribeOnIo()
            .doOnNext { interactor.logWhereToFindCodeClick() }
            .observeOnUi()
            .subscribeSafe {
                routing.goToFindCodes(actionTriggerCards)
            }
    }

    /**
     * A denied result closes the screen rather than asking again. This avoids a repeating
     * permission prompt.
     */
    private fun handlePermissionRequestResult(p: Observable<QRViewEvents>): Disposable {
        return p.ofType(QRViewEvents.PermissionUpdated::class.java)
            .subscribeSafe {
                if (interactor.hasCameraPermission()) {
                    startScanningAndPreview()
                } else {
                    routing.closeActivity()
                }
            }
    }

    /**
     * switchMapSingle drops an unfinished lookup when a newer visibility event arrives, so only
     * the latest event sets the button. Example: three triggers, one of which maps to null, give
     * two cards. With isVisible false, the value is true and the button is shown. With isVisible
     * true, the button is hidden.
     */
    private fun handleStatusVisibilityChanged(p: Observable<QRViewEvents>): Disposable {
        return p.ofType(QRViewEvents.StatusVisibilityChanged::class.java)
            .subscribeOnIo()
            .switchMapSingle { event ->
                interactor.actionTriggersWithCodes.subscribeOn(Schedulers.io()).map { actionTriggersWithCodes ->
                    actionTriggersWithCodes.mapNotNull {
                        // mapNotNull drops each trigger the use case returns null for, so those
                        // triggers neither count toward showing the button nor reach the
                        // find-codes list.
                        mapActionTriggerToCard(it, localMode = false)
                    }.also { cardConfigList ->
                        // Kept for the find-codes screen
                        actionTriggerCards = cardConfigList
                    }.let {
                        // The button is shown only when there are cards and the status is hidden
                        it.isNotEmpty() && !event.isVisible
                    }
                }
            }.observeOnUi().subscribeSafe { shouldShowWhereToFindCodesActivityButton ->
                when (shouldShowWhereToFindCodesActivityButton) {
                    true -> view?.showFindCodesButton()
                    false -> view?.hideFindCodesButton()
                }
            }
    }

    /**
     * Each call adds a fresh subscription and binds preview and scanning again. It runs after
     * create, on each retry that has permission, and after permission is granted.
     */
    private fun startScanningAndPreview() {
        addSubscription(
            interactor.cameraProviderSource.subscribeSafe { cameraProvider: ProcessCameraProvider ->
                val cameraSelector = interactor.cameraSelector
                view?.bindPreviewToLifecycle(cameraProvider, cameraSelector)
                view?.bindScanningToLifecycle(
                    cameraProvider,
                    cameraSelector,
                    interactor.codeScanner
                )
            }
        )
    }

    /**
     * Scanning is stopped and loading shown before the check-in moves to io. Example: code A flips
     * the flag from false to true and passes. Code B, read before A's result is handled, sees true
     * and is dropped.
     */
    private fun stopScanningAndAttemptCheckInOnCodeRead(p: Observable<QRViewEvents>): Disposable {
        return p.ofType(QRViewEvents.QRCodeScanned::class.java)
            // Codes read while a previous one is still being processed are ignored
            .filter { isProcessingCode.getAndSet(true).not() }
            .doOnNext {
                interactor.stopScanning()
                view?.showLoading()
            }
            .observeOn(Schedulers.io())
            .flatMapSingle { interactor.attemptQRCheckIn(it.code) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                when (it) {
                    is QRCheckInResult.SingleSuccess -> handleSingleQrSuccess(it)
                    is QRCheckInResult.MultiProgress -> handleMultiQrProgress(it)
                    is QRCheckInResult.MultiSuccess -> handleMultiQrSuccess(it)
                    is QRCheckInResult.Error -> view?.showError(it.message)
                }
                // Reset after the branch so that codes read after a retry are accepted again.
                isProcessingCode.set(false)
            }
            .subscribeSafe()
    }

    /**
     * The cache is cleared and points are logged before the screen is left. A reward opens its own
     * screen; otherwise the message is shown in place.
     */
    private fun handleSingleQrSuccess(it: QRCheckInResult.SingleSuccess) {
        interactor.clearCache()
        interactor.logEarnedPoints(it.points, it.regionId, it.regionName)
        if (it.reward != null) {
            routing.goToActionRewardSuccessScreen(it.title, it.message, it.reward)
        } else {
            view?.showSingleQrSuccess(it.message)
        }
    }

    private fun handleMultiQrProgress(it: QRCheckInResult.MultiProgress) {
        // The checkmark appears when the timer is subscribed. After 2750 ms, the screen closes
        // with from, goal and to progress values. Adding the subscription lets the presenter
        // dispose it if it is torn down first.
        Observable.timer(2_750, TimeUnit.MILLISECONDS)
            .doOnSubscribe { view?.showCheckmark() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                routing.closeAndUpdateProgressModal(
                    it.actionName,
                    Progress(
                        it.progressFrom,
                        it.goal,
                        it.progressTo
                    )
                )
            }
            .subscribeSafe()
            .also {
                addSubscription(it)
            }
    }

    /**
     * Same sequence as a single success, but the reward comes from rewardCardConfig. The success
     * view without a reward is reused here.
     */
    private fun handleMultiQrSuccess(it: QRCheckInResult.MultiSuccess) {
        interactor.clearCache()
        interactor.logEarnedPoints(it.points, it.regionId, it.regionName)
        if (it.rewardCardConfig != null) {
            routing.goToActionRewardSuccessScreen(it.title, it.message, it.rewardCardConfig)
        } else {
            view?.showSingleQrSuccess(it.message)
        }
    }

    private fun requestCameraPermissions() {
        // The user's answer comes back as a PermissionUpdated event, which
        // handlePermissionRequestResult acts on.
        view?.requestPermissions(interactor.requiredCameraPermissionsList)
    }
}
