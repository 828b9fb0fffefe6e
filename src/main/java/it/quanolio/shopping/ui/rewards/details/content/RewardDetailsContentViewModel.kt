/*
 * Turns view events from the reward details screen into redemption flows. A loaded reward becomes
 * content state, and a finished swipe opens a confirmation or code-entry dialog chosen by the
 * reward kind. Dialog buttons then either start a redemption through the use case or collapse the
 * swipe button and log a cancel. Results go out on three LiveData streams (content, dialogs, snack
 * bar queue) or as a navigation event. DataLoaded must come before any swipe, because the swipe
 * handler and the redemption dialog branches read the current reward.
 */
package it.quanolio.shopping.ui.rewards.details.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import it.quanolio.shopping.FeatureFlags
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.RedemptionActive
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogState
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.reward.IRedeemRewardUseCase
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType
import it.quanolio.shopping.domain.reward.model.RedemptionResponse.RedemptionError
import it.quanolio.shopping.domain.reward.model.RedemptionResponse.RedemptionSuccess
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsAlertDialogs.REGULAR_REDEMPTION
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsAlertDialogs.SWITCH_PAY_SUCCESS
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.AlertDialogButtonClicked
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.DataLoaded
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.NumberInputDialogButtonClicked
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.SnackBarDismissed
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.SwipeDone
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsInputDialogs.PLAYGROUND_REDEMPTION
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsInputDialogs.SWITCH_PAY_REDEMPTION
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.pluralization.PluralType.Counted
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.subscribeSafe
import java.util.UUID
import io.reactivex.disposables.CompositeDisposable

/**
 * The composite disposable is disposed in onCleared, so every redemption subscription added to it
 * ends with this view model.
 */
class RewardDetailsContentViewModel (
    private val redeemReward: IRedeemRewardUseCase,
    private val createContentState: ICreateRewardDetailsContentStateUseCase,
    private val getString: IGetStringUseCase,
    private val eventsLogger: IEventsLogger,
    private val organizationRepository: IOrganizationRepository,
    private val compositeDisposable: CompositeDisposable
) : NavigationViewModel<RewardDetailsDestinations>() {

    /**
     * Replaced on every DataLoaded, and read without a check, so a swipe or redemption click
     * before the first load throws UninitializedPropertyAccessException.
     */
    private lateinit var currentReward: RowItem.Reward

    private val _contentLiveData = MutableLiveData<RewardDetailsContentState>()
    val contentLiveData: LiveData<RewardDetailsContentState>
        get() = _contentLiveData

    /**
     * Each emitted state carries at most one dialog kind, so a new dialog always replaces the one
     * shown before.
     */
    private val _dialogsLiveData = MutableLiveData<RewardDetailsDialogsState>()
    val dialogsLiveData: LiveData<RewardDetailsDialogsState>
        get() = _dialogsLiveData

    /**
     * The whole queue is replaced on each change, never mutated in place.
     */
    private val _snackBarsQueueLiveData = MutableLiveData<List<SimpleSnackBarModel>>()
    val snackBarsQueueLiveData: LiveData<List<SimpleSnackBarModel>>
        get() = _snackBarsQueueLiveData

    /**
     * Ids of rewards redeemed successfully during this view model's life; updateContent uses them
     * so a reward reloaded after redemption is built as redeemed.
     */
    private val redeemedRewardsIds = mutableSetOf<Int>()

    override fun onCleared() {
        super.onCleared()
        // Cancels any redemption still in flight; RxJava disposes anything added to an already
        // disposed composite at once.
        compositeDisposable.dispose()
    }

    fun onViewEvent(event: RewardDetailsContentEvent) {
        when(event) {
            is DataLoaded -> handleDataLoadedEvent(event)
            // SwipeDone is matched by equality rather than by type, unlike the other events.
            SwipeDone -> handleSwipeDoneEvent()
            is AlertDialogButtonClicked -> handleAlertDialogButtonClickedEvent(event)
            is NumberInputDialogButtonClicked -> handleInputDialogButtonClickedEvent(event)
            is SnackBarDismissed -> removeSnackBarFromQueue(event)
        }
    }

    private fun handleDataLoadedEvent(event: DataLoaded) {
        updateContent(event.data)
    }

    private fun handleSwipeDoneEvent() {
        // Switch pay is checked first, so a reward flagged both switch pay and playground gets the
        // switch pay dialog.
        when {
            currentReward.isSwitchPay -> {
                showSwitchPayRedemptionDialog()
            }
            currentReward.isPlaygroundDisplay -> {
                showPlaygroundRedemptionDialog()
            }
            else -> {
                showRegularRedemptionDialog()
            }
        }
    }

    private fun handleAlertDialogButtonClickedEvent(event: AlertDialogButtonClicked) {
        // Dialogs are hidden first, so the ERROR and SWITCH_PAY_SUCCESS dialogs, which have no
        // branch below, are just dismissed by any button.
        hideAllDialogs()
        when(event.dialogType) {
            RewardDetailsAlertDialogs.REGULAR_REDEMPTION -> {
                when(event.dialogButtonType) {
                    DialogButtonType.Positive -> {
                        // The loading dialog shown on subscribe replaces the hidden state.
                        attemptRedemption(RedemptionRequestType.Regular(currentReward))
                    }
                    DialogButtonType.Negative -> {
                        // Collapsing lets the user swipe again after backing out.
                        collapseSwipeButton()
                        eventsLogger.logCanceledRedemption(currentReward)
                    }
                }
            }
        }
    }

    private fun handleInputDialogButtonClickedEvent(event: NumberInputDialogButtonClicked) {
        hideAllDialogs()
        // The switch pay code is checked locally, but the playground code goes to the use case
        // unchecked.
        when(event.dialogType) {
            SWITCH_PAY_REDEMPTION -> {
                when(event.dialogButtonType) {
                    DialogButtonType.Positive -> attemptSwitchPayRedemption(event)
                    DialogButtonType.Negative -> {
                        collapseSwipeButton()
                        eventsLogger.logCanceledRedemption(currentReward)
                    }
                }
            }
            PLAYGROUND_REDEMPTION -> {
                when(event.dialogButtonType) {
                    DialogButtonType.Positive -> {
                        // The entered number is passed on as the vending machine code, and any
                        // check of it is left to the redemption use case.
                        val switchPayCode = event.numberInput
                        val requestType = RedemptionRequestType.Playground(
                            reward = currentReward,
                            vendingMachineCode = switchPayCode
                        )
                        attemptRedemption(requestType)
                    }
                    DialogButtonType.Negative -> {
                        collapseSwipeButton()
                        eventsLogger.logCanceledRedemption(currentReward)
                    }
                }
            }
        }
    }

    private fun attemptSwitchPayRedemption(event: NumberInputDialogButtonClicked) {
        val switchPayCode = event.numberInput
        // No request is made on a mismatch: if the reward's code differs from the entered number,
        // the swipe collapses and a wrong-code error dialog is shown instead.
        if (switchPayCode == currentReward.switchPayCode) {
            attemptRedemption(RedemptionRequestType.SwitchPay(currentReward))
        } else {
            collapseSwipeButton()
            showErrorDialog(
                errorTitle = getString(R.string.error_occurred),
                errorMessage = getString(R.string.switchpay_wrong_code)
            )
        }
    }

    /**
     * The loading dialog appears on subscribe, and both success and error are handled in
     * doOnSuccess as values of the result. The subscription is added to the composite so that
     * onCleared cancels it.
     */
    private fun attemptRedemption(redemptionRequestType: RedemptionRequestType) {
        compositeDisposable.add(
            redeemReward.invoke(redemptionRequestType)
                .doOnSubscribe { showLoadingDialog() }
                .doOnSuccess { redemptionResult ->
                    when(redemptionResult) {
                        is RedemptionSuccess -> {
                            // Recorded before any UI change, so a later DataLoaded for the same
                            // reward marks it as redeemed.
                            redeemedRewardsIds.add(redemptionResult.redemption.reward.id)
                            // With the flag on, success always leads to the confirmation screen
                            // instead of a snack bar or dialog.
                            if(FeatureFlags.SHOW_REDEMPTION_SCREEN) {
                                hideAllDialogs()
                                showRedemptionSuccessScreen(redemptionResult.redemption)
                            } else {
                                val switchPayMessage = redemptionResult.redemption.reward.switchPayMessage
                                // A null or blank message gives a plain snack bar. Otherwise the
                                // message is shown in an alert, which replaces the loading dialog
                                // without a separate hide.
                                if(switchPayMessage.isNullOrBlank()) {
                                    hideAllDialogs()
                                    addSnackBarToQueue(createRegularCheckinSuccessSnackBar())
                                } else {
                                    emitDialogState(
                                        state = AlertDialogState.Shown(
                                            dialogType = SWITCH_PAY_SUCCESS,
                                            positiveButtonConfig = positiveDialogButton(),
                                            title = getString(R.string.redeemed),
                                            message = switchPayMessage
                                        )
                                    )
                                }
                            }

                        }
                        is RedemptionError -> {
                            // The swipe collapses so the user can retry, and the error alert
                            // replaces the loading dialog.
                            collapseSwipeButton()
                            showErrorDialog(
                                errorTitle = redemptionResult.errorTitle,
                                errorMessage = redemptionResult.errorMessage
                            )
                        }
                    }
                }
                .subscribeSafe()
        )
    }

    private fun showRedemptionSuccessScreen(activeRedemption: RedemptionActive) {
        emitNavigationEvent(
            RedemptionConfirmation(activeRedemption)
        )
    }

    private fun collapseSwipeButton() {
        // Does nothing until a content state has been applied; only the expanded flag of the last
        // applied state changes.
        contentLiveData.value?.let {
            val modifiedState = it.swipeButtonState.copy(isExpanded = false)
            val modifiedContentState = it.copy(swipeButtonState = modifiedState)
            emitContentState(modifiedContentState)
        }
    }

    private fun updateContent(data: RowItem.Reward) {
        // Looked up before currentReward changes, so the flag always matches the incoming reward's
        // id.
        val redeemedByUser = redeemedRewardsIds.contains(data.id)
        currentReward = data
        val contentState = data.let { createContentState.invoke(it, redeemedByUser) }
        emitContentState(contentState)
    }

    private fun showRegularRedemptionDialog() {
        val organization = organizationRepository.getOrganization()
        // A missing organization or timer falls back to the redeem-type texts below.
        val redemptionTimer = organization?.redemptionTimer
        val title: String
        val message: String
        val positiveButtonStringRes: Int

        // With a timer of 5 the message gets 5 and the plural word form for 5 minutes, and the
        // button reads continue.
        if(FeatureFlags.SHOW_REDEMPTION_SCREEN && redemptionTimer != null) {
            title = getString(R.string.redeem_confirm_user_title)
            message = getString(R.string.redeem_confirm_deadline_message,
                redemptionTimer,
                getString(PluralWord.Minutes, Counted(redemptionTimer)))
            positiveButtonStringRes = R.string.continue_guide
        } else {
            // Only the USER redeem type value gets the user texts and a redeem button; any other
            // value gets the generic texts and a confirm button.
            when (currentReward.redeemType) {
                RowItem.Reward.RedeemType.USER.value -> {
                    title = getString(R.string.redeem_confirm_user_title)
                    message = getString(R.string.redeem_confirm_user_message)
                    positiveButtonStringRes = R.string.redeem
                }
                else -> {
                    title = getString(R.string.redeem_confirm_title)
                    message = getString(R.string.redeem_confirm_message)
                    positiveButtonStringRes = R.string.confirm
                }
            }
        }

        emitDialogState(
            state = AlertDialogState.Shown(
                dialogType = REGULAR_REDEMPTION,
                positiveButtonConfig = positiveDialogButton(positiveButtonStringRes),
                negativeButtonConfig = negativeDialogButton(),
                title = title,
                message = message
            )
        )
    }

    /**
     * Differs from the playground dialog only in dialogType, which decides how the click is
     * handled.
     */
    private fun showSwitchPayRedemptionDialog() {
        emitDialogState(
            state = NumberInputDialogState.Shown(
                dialogType = SWITCH_PAY_REDEMPTION,
                positiveButtonConfig = positiveDialogButton(R.string.confirm),
                negativeButtonConfig = negativeDialogButton(),
                title = getString(R.string.enter_code),
                message = getString(R.string.switchpay_verify))
        )
    }

    private fun showPlaygroundRedemptionDialog() {
        emitDialogState(
            state = NumberInputDialogState.Shown(
                dialogType = PLAYGROUND_REDEMPTION,
                positiveButtonConfig = positiveDialogButton(R.string.confirm),
                negativeButtonConfig = negativeDialogButton(),
                title = getString(R.string.enter_code),
                message = getString(R.string.switchpay_verify))
        )
    }

    /**
     * Has only an OK button, whose click just hides dialogs, because the alert click handler has
     * no ERROR branch.
     */
    private fun showErrorDialog(errorTitle: String, errorMessage: String) {
        emitDialogState(
            state = AlertDialogState.Shown(
                dialogType = RewardDetailsAlertDialogs.ERROR,
                positiveButtonConfig = positiveDialogButton(),
                title = errorTitle,
                message = errorMessage
            )
        )
    }

    private fun showLoadingDialog() {
        emitDialogState(ProgressDialogState.Shown)
    }

    private fun emitDialogState(state: DialogState) {
        // Only the field for the given kind is set, and the others keep their defaults.
        val rewardDetailsDialogsState = when(state) {
            is ProgressDialogState -> RewardDetailsDialogsState(loadingDialog = state)
            is AlertDialogState -> RewardDetailsDialogsState(alertDialog = state)
            is NumberInputDialogState -> RewardDetailsDialogsState(numberInputDialog = state)
        }

        // postValue works from any thread, such as an Rx callback thread. Several posts before the
        // main thread runs collapse into the last one.
        _dialogsLiveData.postValue(rewardDetailsDialogsState)
    }

    private fun hideAllDialogs() {
        _dialogsLiveData.postValue(RewardDetailsDialogsState.noDialogs)
    }

    /**
     * Default positive button labelled OK, used by error and success alerts.
     */
    private fun positiveDialogButton() = DialogButtonConfig.Shown(getString(R.string.ok))

    private fun positiveDialogButton(stringRes: Int)
            = DialogButtonConfig.Shown(getString(stringRes))

    private fun negativeDialogButton() = DialogButtonConfig.Shown(getString(R.string.cancel))

    private fun emitContentState(state: RewardDetailsContentState)
    {
        // Posted, not set, so contentLiveData.value shows the new state only once the main thread
        // has applied it.
        _contentLiveData.postValue(state)
    }

    private fun addSnackBarToQueue(snackBarModel: SimpleSnackBarModel) {
        // A queue that has never been emitted counts as empty.
        val queue = snackBarsQueueLiveData.value ?: emptyList()
        emitSnackBarsQueue(queue + snackBarModel)
    }

    private fun removeSnackBarFromQueue(event: SnackBarDismissed) {
        val queue = snackBarsQueueLiveData.value
        queue?.let {
            // Removes by id, so dismissing one snack bar leaves others with the same text in the
            // queue.
            emitSnackBarsQueue(it.filter { it.id != event.model.id })
        }
    }

    private fun createRegularCheckinSuccessSnackBar() = SimpleSnackBarModel(
        id = UUID.randomUUID(),
        message = getString(R.string.prize_redeemed)
    )

    private fun emitSnackBarsQueue(queue: List<SimpleSnackBarModel>) {
        _snackBarsQueueLiveData.postValue(queue)
    }
}
