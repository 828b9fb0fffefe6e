/*
 * Resolves a parsed deep link into a navigation action, then closes its own transient view. A link
 * whose mall differs from the current organization may first raise a mall-switch dialog. Otherwise
 * its destination is either handed to DeeplinksManager or, for new-screen destinations, its entity
 * is loaded on the io scheduler and the matching screen is opened. Loading and dialog state reach
 * the view through one LiveData. The remembered destination and mall id let dialog button clicks
 * retry the step that failed, so a DeepLinkLoaded event must come before any dialog click can act.
 */
package it.quanolio.shopping.deeplink.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.deeplink.ActivityDetails
import it.quanolio.shopping.deeplink.CompetitionDetails
import it.quanolio.shopping.deeplink.ConversationDetails
import it.quanolio.shopping.deeplink.DeepLink
import it.quanolio.shopping.deeplink.DeeplinkDestination
import it.quanolio.shopping.deeplink.DeeplinkDestinationProducer
import it.quanolio.shopping.deeplink.DeeplinksManager
import it.quanolio.shopping.deeplink.IDeeplinkNewScreensNavigator
import it.quanolio.shopping.deeplink.NewScreenDestination
import it.quanolio.shopping.deeplink.Parking
import it.quanolio.shopping.deeplink.PostDetails
import it.quanolio.shopping.deeplink.RewardDetails
import it.quanolio.shopping.deeplink.ShopDetails
import it.quanolio.shopping.deeplink.VisitUs
import it.quanolio.shopping.deeplink.Wallet
import it.quanolio.shopping.domain.activity.IGetActivityByIdUseCase
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IHasCnCEnabledUseCase
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.domain.competition.IGetCompetitionByIdUseCase
import it.quanolio.shopping.domain.conversation.IGetConversationByIdUseCase
import it.quanolio.shopping.domain.mall_switch.ISwitchMallUseCase
import it.quanolio.shopping.domain.post.IGetPostByIdUseCase
import it.quanolio.shopping.domain.reward.IGetRewardByIdUseCase
import it.quanolio.shopping.domain.shop.IGetShopByIdUseCase
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory.IVisitUsCardsFactory
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.IEventsLogger

class DeeplinkTransientViewModel(
    private val ioScheduler: Scheduler,
    private val navigator: IDeeplinkNewScreensNavigator,
    private val getString: IGetStringUseCase,
    private val mapThrowableToApiError: IMapThrowableToApiErrorUseCase,
    private val compositeDisposable: CompositeDisposable,
    private val hasCncEnabled: IHasCnCEnabledUseCase,
    private val appStrategiesFactory: AppStrategiesFactory,
    private val isUserSignedIn: IUserSignedInUseCase,
    private val getRewardByIdById: IGetRewardByIdUseCase,
    private val getActivityByIdById: IGetActivityByIdUseCase,
    private val getCompetitionById: IGetCompetitionByIdUseCase,
    private val getShopById: IGetShopByIdUseCase,
    private val getPostById: IGetPostByIdUseCase,
    private val getConversationById: IGetConversationByIdUseCase,
    private val visitUsCardsFactory: IVisitUsCardsFactory,
    private val switchMallUseCase: ISwitchMallUseCase,
    private val organizationRepository: IOrganizationRepository,
    private val eventsLogger: IEventsLogger
) : ViewModel(), DeeplinkDestinationProducer {

    /**
     * Idle state with no dialog; closeView republishes it so the view is reset before it closes.
     */
    private val defaultState = DeeplinkTransientState(isLoading = false, alertDialogState = Dismissed)
    /**
     * publish writes through postValue, so callbacks running on ioScheduler threads can update it.
     */
    private val _state = MutableLiveData(defaultState)
    val state: LiveData<DeeplinkTransientState> get() = _state

    /**
     * Kept after handleDeepLink so the Positive button of the ERROR_NAVIGATION dialog can rerun
     * the same load; while null that button does nothing.
     */
    private var destinationToHandle: NewScreenDestination? = null
    /**
     * Destinations that open no new screen are not loaded here; handleDestinations forwards them
     * to DeeplinksManager.
     */
    private var destinationToPropagate: DeeplinkDestination? = null
    /**
     * Target mall of the link, kept so both the switch dialog and its error dialog can start the
     * switch again.
     */
    private var mallIdToHandle: Int? = null
    /**
     * Used only for event logging and set only when the switch dialog is shown; otherwise it stays
     * at its initial value.
     */
    private var rawDeepLink: String = ""

    /**
     * A DeepLinkLoaded event carrying no link closes the view at once; every dialog click is
     * routed by dialog type and then by button.
     */
    fun onViewEvent(event: DeeplinkTransientUiEvent) {
        when (event) {
            is DeeplinkTransientUiEvent.DeepLinkLoaded -> event.deepLink?.let { handleDeepLink(it) } ?: closeView()
            is DeeplinkTransientUiEvent.DialogButtonClicked -> when (event.dialogType) {
                DeeplinkTransientDialogs.ERROR_NAVIGATION -> when (event.dialogButtonType) {
                    DialogButtonType.Negative -> closeView()
                    DialogButtonType.Positive -> destinationToHandle?.let { getDataAndNavigate(it) }
                }
                DeeplinkTransientDialogs.MALL_SWITCH -> when (event.dialogButtonType) {
                    // Confirming the switch starts it; the destinations are handled only once the
                    // switch succeeds.
                    DialogButtonType.Positive -> mallIdToHandle?.let { handleMallSwitch(it) }
                    DialogButtonType.Negative -> {
                        eventsLogger.logCanceledMallSelectionFromDeepLink(rawDeepLink)
                        closeView()
                    }
                }
                // Same retry as MALL_SWITCH, but cancelling here logs nothing.
                DeeplinkTransientDialogs.ERROR_MALL_SWITCH -> when (event.dialogButtonType) {
                    DialogButtonType.Positive -> mallIdToHandle?.let { handleMallSwitch(it) }
                    DialogButtonType.Negative -> closeView()
                }
                DeeplinkTransientDialogs.SIGN_IN -> when (event.dialogButtonType) {
                    // The sign-in screen is opened first, then this view closes.
                    DialogButtonType.Positive -> navigator.goToSignInScreen().also { closeView() }
                    DialogButtonType.Negative -> closeView()
                }
            }
        }
    }

    /**
     * fromCallable defers the check to subscription on ioScheduler. When the user is signed out or
     * the wallet is hidden it still succeeds, so the view just closes without opening anything.
     */
    private fun handleWalletDestination(): Single<Unit> {
        return Single.fromCallable {
            if (isUserSignedIn() && appStrategiesFactory.shouldShowWallet) {
                navigator.openWalletScreen()
            }
        }
    }

    private fun handleVisitUsDestination(): Single<List<CardConfig>> {
        return visitUsCardsFactory.makeItems()
            .doOnSuccess { navigator.openVisitUs(it) }
    }

    private fun handleShopDestination(details: ShopDetails): Single<Shop> {
        // Navigation runs in doOnSuccess, before the subscriber in getDataAndNavigate closes this
        // view; a failed load opens nothing. The other by-id handlers work the same way.
        return getShopById(details.id)
            .doOnSuccess { navigator.openDetailsOrShopPosts(it) }
    }

    private fun handlePostDestination(details: PostDetails): Single<RowItem.Post> {
        return getPostById(details.id)
            .doOnSuccess { navigator.openPostDetailScreen(it) }
    }

    /**
     * The two branches emit different types, hence Single<*>; with CnC disabled it succeeds at
     * once and the view just closes.
     */
    private fun handleConversationDestination(details: ConversationDetails): Single<*> {
        return if (hasCncEnabled()) {
            getConversationById(details.id)
                .doOnSuccess { navigator.openConversationDetailScreen(it) }
        } else {
            Single.just(Unit)
        }
    }

    private fun handleCompetitionDestination(details: CompetitionDetails): Single<RowItem.Competition> {
        return getCompetitionById(details.id)
            .doOnSuccess { navigator.openCompetitionDetailScreen(it) }
    }

    private fun handleActivityDestination(details: ActivityDetails): Single<RowItem.Activity> {
        return getActivityByIdById(details.id)
            .doOnSuccess { navigator.openActivityDetailScreen(it) }
    }

    private fun handleRewardDestination(details: RewardDetails): Single<RowItem.Reward> {
        return getRewardByIdById(details.id)
            .doOnSuccess { navigator.openRewardDetailScreen(it) }
    }

    private fun handleParkingDestination(): Single<Unit> {
        // Three outcomes: button hidden gives plain success (close), login-protected while signed
        // out gives SignInRequired, otherwise the parking screen opens. The open call runs when
        // this method is called, not on subscription.
        return if (!appStrategiesFactory.parkingStrategy.shouldDisplayParkingButton()) {
            Single.just(Unit)
        } else if (appStrategiesFactory.parkingStrategy.isLoginProtected && !isUserSignedIn()) {
            Single.error(SignInRequired())
        } else {
            navigator.openParkingScreen()
            Single.just(Unit)
        }
    }

    /**
     * Returns the result of CompositeDisposable.add, which is false once the container has been
     * disposed. The when covers every NewScreenDestination, so adding a new subtype needs a new
     * branch here.
     */
    private fun getDataAndNavigate(destination: NewScreenDestination): Boolean {
        return compositeDisposable.add(
            when (destination) {
                is ActivityDetails -> handleActivityDestination(destination)
                is CompetitionDetails -> handleCompetitionDestination(destination)
                is ConversationDetails -> handleConversationDestination(destination)
                is PostDetails -> handlePostDestination(destination)
                is RewardDetails -> handleRewardDestination(destination)
                is ShopDetails -> handleShopDestination(destination)
                VisitUs -> handleVisitUsDestination()
                Wallet -> handleWalletDestination()
                Parking -> handleParkingDestination()
            }
                .subscribeOn(ioScheduler)
                .doOnSubscribe { showLoading() }
                .subscribeSafe(
                    {
                        closeView()
                    },
                    { rawError ->
                        if (rawError is SignInRequired) {
                            // SignInRequired on Parking shows the sign-in dialog; on any other
                            // destination the view just closes.
                            if (destination == Parking) {
                                showParkingSignInDialog()
                            } else {
                                closeView()
                            }
                        } else {
                            // Other errors are mapped to an API error message and shown in
                            // ERROR_NAVIGATION, whose Positive button calls this method again.
                            showErrorDialog(DeeplinkTransientDialogs.ERROR_NAVIGATION, mapThrowableToApiError(rawError).errorMessage)
                        }
                    }
                )
        )
    }

    /**
     * Each link sets exactly one of destinationToHandle or destinationToPropagate, according to
     * its destination type.
     */
    private fun handleDeepLink(link: DeepLink) {
        if (link.destination is NewScreenDestination) {
            destinationToHandle = link.destination
        } else {
            destinationToPropagate = link.destination
        }

        // A link for another mall asks the user to switch first, when malls can be listed
        link.mallId?.let {
            // A missing organization gives a null id, so any mall id on the link counts as
            // different. Example: link mall 7, current organization 3, malls listable: 7 is
            // stored, the dialog shows and handling waits. If the ids match or malls can't be
            // listed, handling goes on at once.
            val orgId = organizationRepository.getOrganization()?.id
            if (it != orgId && appStrategiesFactory.mallGroupStrategy.canListMalls()) {
                mallIdToHandle = link.mallId
                rawDeepLink = link.raw
                showMallSwitchDialog()
                // Returns from handleDeepLink itself (let is inline), skipping handleDestinations
                // until the user answers the dialog.
                return
            }
        }
        handleDestinations()
    }

    private fun handleDestinations() {
        // Propagation happens first. When there is nothing to load, the view closes right away and
        // the propagated destination is left to DeeplinksManager.
        destinationToPropagate?.let { DeeplinksManager.setDestination(this, DeepLink(it)) }
        destinationToHandle?.let { getDataAndNavigate(it) } ?: closeView()
    }

    private fun handleMallSwitch(mallId: Int) {
        // On success the selection is logged and the saved destinations are handled. Any failure
        // shows ERROR_MALL_SWITCH with a generic server message, and its Positive button retries
        // with the same mall id.
        compositeDisposable.add(switchMallUseCase(mallId)
            .subscribeOn(ioScheduler)
            .doOnSubscribe { showLoading() }
            .subscribeSafe(
                {
                    eventsLogger.logSelectedMallFromDeepLink(rawDeepLink, mallId)
                    handleDestinations()
                },
                {
                    showErrorDialog(DeeplinkTransientDialogs.ERROR_MALL_SWITCH, getString(R.string.error_server_try_again))
                }
            ))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the injected container cancels any load or switch still running, so their
        // callbacks no longer publish or navigate.
        compositeDisposable.dispose()
    }

    /**
     * State is reset before the navigator is asked to close with a result.
     */
    internal fun closeView() {
        publish(defaultState)
        navigator.closeViewWithResult()
    }

    private fun showLoading() {
        publish(DeeplinkTransientState(isLoading = true, alertDialogState = Dismissed))
    }

    private fun publish(state: DeeplinkTransientState) {
        _state.postValue(state)
    }

    /**
     * Positive is labelled try again and Negative close; onViewEvent maps them to retry and close
     * for the given dialog type.
     */
    internal fun showErrorDialog(type: DialogType, message: String) {
        publish(
            DeeplinkTransientState(
                isLoading = false,
                alertDialogState = AlertDialogState.Shown(
                    type,
                    DialogButtonConfig.Shown(getString(R.string.try_again)),
                    DialogButtonConfig.Shown(getString(R.string.close)),
                    getString(R.string.error_occurred),
                    message
                )
            )
        )
    }

    /**
     * Positive starts the switch to mallIdToHandle; Negative logs the cancellation and closes.
     */
    private fun showMallSwitchDialog() {
        publish(
            DeeplinkTransientState(
                isLoading = false,
                alertDialogState = AlertDialogState.Shown(
                    DeeplinkTransientDialogs.MALL_SWITCH,
                    DialogButtonConfig.Shown(getString(R.string.switch_mall)),
                    DialogButtonConfig.Shown(getString(R.string.cancel)),
                    getString(R.string.deep_link_mall_switch_title),
                    getString(R.string.deep_link_mall_switch_message)
                )
            )
        )
    }

    /**
     * Under the SIGN_IN type, onViewEvent sends Positive to the sign-in screen and Negative just
     * closes the view.
     */
    internal fun showParkingSignInDialog() {
        publish(
            DeeplinkTransientState(
                isLoading = false,
                alertDialogState = AlertDialogState.Shown(
                    DeeplinkTransientDialogs.SIGN_IN,
                    DialogButtonConfig.Shown(getString(R.string.go_to_prizes)),
                    DialogButtonConfig.Shown(getString(R.string.ok)),
                    getString(R.string.parking_sign_in_dialog_title),
                    getString(R.string.parking_sign_in_dialog_body)
                )
            )
        )
    }
}
