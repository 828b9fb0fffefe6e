/*
 * Drives a modal of action cards: when a view attaches, it subscribes to the view's UI events and
 * to a shared action-card event bus, and sends each clicked trigger to navigation, a QR scan or a
 * check-in. A check-in first makes sure location permissions are granted, then that location
 * services are on, and only then starts a scan. The scan merges timed loading states with the
 * interactor's check-in results and ends at the first success or error. The scan's long-loading
 * text is stored in a field when a CHECK_IN trigger is clicked, and the running scan lives in a
 * separate disposable bag that is cleared on restart and on detach.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import androidx.annotation.NonNull
import androidx.annotation.VisibleForTesting
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.monitoring.RegionCheckInResult
import it.quanolio.shopping.ui.home.check_in.actions.ActionCardState
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEvent
import it.quanolio.shopping.ui.home.check_in.actions.TriggerType
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose.Progress
import it.quanolio.shopping.util.ifNullOrEmpty
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActionsModalPresenter(
    private val screenEnum: AnalyticsEvent.ScreenEnum
) : BaseRxPresenter<ActionsModalContract.View, ActionsModalContract.Interactor, ActionsModalContract.Routing>(),
    KoinComponent {

    /**
     * Timer delays in milliseconds, counted from the moment the check-in stream is subscribed:
     * loading shows at 500, the longer-loading message at 8000, and a timeout error at 20000.
     */
    companion object {
        const val MAX_EXPECTED_SCANNING_DURATION_MILLIS = 8000L
        const val SCANNING_TERMINATION_THRESHOLD = 20000L
        const val SCANNING_LOADING_DELAY = 500L
    }

    /**
     * Set on each CHECK_IN click and read when LongerLoading is shown; scans started later from
     * permission or location events reuse the last value, and the value is null if no CHECK_IN
     * click has happened yet.
     */
    private var checkInLongLoadingMessage: String? = null

    /**
     * The click is logged before the thread switch; observeOn moves the view call to the main
     * thread.
     */
    private fun clickedStatusScanQR(uiEvents: Observable<ActionsModalEvents>): Disposable {
        return uiEvents.ofType(ActionsModalEvents.StatusScanQRClick::class.java)
            .doOnNext { interactor.logStatusScanQRClicked(screenEnum) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                view?.goToScanQR()
            }
    }

    /**
     * Lazily injected through Koin; it is told when the card opens and closes, and it supplies the
     * action-click stream.
     */
    private val actionCardEventBus: ISharedActionCardEventBus by inject()

    /**
     * Passes whether QR is enabled, along with the message, so the view can decide how to present
     * the error.
     */
    private fun showError(message: String) {
        view?.showError(interactor.isQREnabled(), message)
    }

    /**
     * Logs each ActionClicked event with its trigger type, title and screen, then branches on the
     * trigger type on the main thread.
     */
    private fun onActionClicked(actionCardEvent: Observable<SharedActionCardEvent>): Disposable {
        return actionCardEvent.ofType(SharedActionCardEvent.ActionClicked::class.java)
            .doOnNext { interactor.logClickedActionTrigger(it.actionTrigger.type, it.actionTrigger.title, it.screen) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.actionTrigger }
            .subscribeSafe { trigger ->
                when (trigger.type) {
                    TriggerType.SCAN_QR -> {
                        // The progress modal needs both a goal and a current progress; if either
                        // is missing, the QR scanner opens directly instead.
                        if (trigger.goal != null && trigger.progress != null) {
                            view?.dismissDialog()
                            routing.openQRProgressModal(
                                progress = Progress(
                                    initial = trigger.progress,
                                    max = trigger.goal
                                ),
                                title = trigger.title,
                                screenEnum = screenEnum
                            )
                        } else {
                            view?.goToScanQR()
                        }
                    }
                    TriggerType.COMPLETE_PROFILE -> {
                        view?.dismissDialog()
                        // When demographicField is null, the dialog is still dismissed but no
                        // navigation follows.
                        trigger.demographicField?.let {
                            routing.goToCompleteProfile(it, screenEnum)
                        }
                    }
                    TriggerType.CHECK_IN -> {
                        interactor.logCheckInClick()
                        // Stored before the permission check, so the message is ready even if the
                        // scan starts later through the permission or location-services events.
                        checkInLongLoadingMessage =
                            trigger.information.ifNullOrEmpty { getString(R.string.taking_longer_check_in) }
                        checkPermissionsAndStartScan()
                    }
                    TriggerType.FOLLOW_X_SHOPS -> {
                        view?.dismissDialog()
                        routing.goToFollowShops(goal = trigger.goal, title = trigger.title)
                    }
                    else -> {
                    }
                }
            }
    }

    /**
     * The permission filter runs on the io thread, so an event only triggers anything while
     * location permissions are held; the check is then repeated on the main thread and may still
     * stop at location services.
     */
    private fun locationServicesEnabled(uiEvents: Observable<ActionsModalEvents>): Disposable {
        return uiEvents
            .ofType(ActionsModalEvents.LocationServicesEnabled::class.java)
            .subscribeOn(Schedulers.io())
            .filter { interactor.hasRequiredLocationPermissions() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { checkPermissionsAndStartScan() }
    }

    /**
     * Re-enters the check-in flow after the user answers the permission prompt, provided the
     * permissions were actually granted.
     */
    private fun permissionsUpdated(uiEvents: Observable<ActionsModalEvents>): Disposable {
        return uiEvents
            .ofType(ActionsModalEvents.PermissionsUpdated::class.java)
            .subscribeOn(Schedulers.io())
            .filter { interactor.hasRequiredLocationPermissions() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { checkPermissionsAndStartScan() }
    }

    /**
     * Permissions are checked before location services, so a user lacking both sees the permission
     * request first; the scan starts only once both checks pass.
     */
    private fun checkPermissionsAndStartScan() {
        when {
            !interactor.hasRequiredLocationPermissions() ->
                view?.requestPermissions(interactor.getAllLocationPermissionsList())
            !interactor.isLocationServicesEnabled() ->
                view?.requestEnablingLocationServices()
            else ->
                startScan()
        }
    }

    private fun clickedPointsInfo(uiEvents: Observable<ActionsModalEvents>): Disposable {
        return uiEvents.ofType(ActionsModalEvents.PointsInfoClick::class.java)
            .doOnNext { interactor.logPointsInfoClick() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                routing.goToPointsInfo()
            }
    }

    /**
     * The opened state is sent before subscribing; if uiEvents is null, none of the four UI
     * streams is subscribed, and every subscription goes through addSubscription, which ties it to
     * the base presenter.
     */
    override fun attachView(view: ActionsModalContract.View) {
        super.attachView(view)
        actionCardEventBus.notifyStateChange(ActionCardState.ActionCardOpened)

        view.uiEvents?.let { uiEvents ->
            listOf(
                clickedPointsInfo(uiEvents),
                permissionsUpdated(uiEvents),
                locationServicesEnabled(uiEvents),
                clickedStatusScanQR(uiEvents)
            ).forEach { addSubscription(it) }
        }

        // If the bus returns no observable, action clicks are simply not handled for this attach.
        actionCardEventBus.toEventsObservable()?.let { actionCardEvent ->
            addSubscription(
                onActionClicked(actionCardEvent)
            )
        }
    }

    @VisibleForTesting
    fun startScan() {
        interactor.enableBluetooth()
        view?.hideActions()
        clearCheckinDisposableIfNotEmpty()
        checkInDisposablesBag.add(startCheckInProcess())
    }

    /**
     * Clearing the bag disposes every check-in subscription it holds.
     */
    private fun clearCheckinDisposableIfNotEmpty() {
        if (checkInDisposablesBag.size() > 0) {
            checkInDisposablesBag.clear()
        }
    }

    /**
     * Kept apart from the base subscriptions so that restarting or detaching can cancel the
     * check-in alone.
     */
    private val checkInDisposablesBag: CompositeDisposable by inject()

    // Timed loading states and a timeout error race the real check-in result; the first result or error ends the scan.
    private fun startCheckInProcess(): Disposable {
        // Example: if a result arrives after 3 s, Loading is emitted at 0.5 s and then Success,
        // and ending the stream disposes the unfired 8 s and 20 s timers. With no result, the
        // states are Loading at 0.5 s, LongerLoading at 8 s and Error at 20 s.
        return Observable.merge(
            Observable
                .timer(SCANNING_LOADING_DELAY, TimeUnit.MILLISECONDS)
                .map { CheckingInState.Loading },

            Observable
                .timer(MAX_EXPECTED_SCANNING_DURATION_MILLIS, TimeUnit.MILLISECONDS)
                .map { CheckingInState.LongerLoading },

            Observable
                .timer(SCANNING_TERMINATION_THRESHOLD, TimeUnit.MILLISECONDS)
                .doOnNext { interactor.logCheckInTimedOut() }
                .map { CheckingInState.Error(getString(R.string.toast_beacon_not_found)) },

            interactor
                .observeCheckIns()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map {
                    // The when is exhaustive over RegionCheckInResult, so each interactor result
                    // becomes a terminal state.
                    when (it) {
                        is RegionCheckInResult.Success -> CheckingInState.Success(it.result)
                        is RegionCheckInResult.Error -> CheckingInState.Error(it.message)
                    }
                }
        ).subscribeOn(Schedulers.io())
            .doOnSubscribe { interactor.startScanning() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Every state, including intermediate ones, is rendered on the main thread;
                // afterwards only Success or Error passes the filter, which triggers stopScanning,
                // and firstElement then completes the chain.
                when (it) {
                    is CheckingInState.Error ->
                        showError(it.message)
                    CheckingInState.Loading -> view?.showCheckInLoading()
                    CheckingInState.LongerLoading -> view?.showCheckInLongLoading(
                        checkInLongLoadingMessage
                    )
                    is CheckingInState.Success -> {
                        interactor.logCheckInSuccess()
                        // With a reward, the modal closes and a reward screen opens; without one,
                        // the message is shown inside the modal.
                        if (it.result.reward != null) {
                            view?.dismissDialog()
                            routing.goToActionRewardSuccessScreen(
                                title = it.result.title,
                                message = it.result.message,
                                rewardCardConfig = it.result.reward
                            )
                        } else {
                            view?.showCheckInSuccess(it.result.message)
                        }
                    }
                }
            }
            .observeOn(Schedulers.io())
            .filter { it is CheckingInState.Success || it is CheckingInState.Error }
            .doOnNext { interactor.stopScanning() }
            .firstElement()
            .ignoreElement()
            .doOnDispose { interactor.stopScanning() }
            .subscribeSafe()
    }

    /**
     * Called like a function to resolve string resources, both for the long-loading fallback text
     * and for the timeout error.
     */
    private val getString: IGetStringUseCase by inject()

    /**
     * Sends the closed state and cancels any running check-in (which stops scanning) before the
     * base class detaches.
     */
    override fun detachView(retainView: Boolean) {
        actionCardEventBus.notifyStateChange(ActionCardState.ActionCardClosed)
        clearCheckinDisposableIfNotEmpty()
        super.detachView(retainView)
    }

    /**
     * Both the interactor and the routing come from the contract's Module factory.
     */
    @NonNull
    override fun createInteractor(): ActionsModalContract.Interactor = ActionsModalContract.Module.interactor()

    @NonNull
    override fun createRouting(): ActionsModalContract.Routing = ActionsModalContract.Module.routing()

    /**
     * States of the check-in stream: Loading and LongerLoading are intermediate, while Success and
     * Error end the scan.
     */
    sealed interface CheckingInState {

        object Loading : CheckingInState

        object LongerLoading : CheckingInState

        data class Success(val result: ActionResult) : CheckingInState

        data class Error(val message: String) : CheckingInState
    }
}
