/*
 * Drives the activity details screen by turning a loaded activity into display state and reacting
 * to the action button and dialog buttons. Content goes out through one LiveData stream and
 * dialogs through another; each dialog method posts a complete dialogs state, so the latest post
 * replaces any dialog shown before it. The action button either opens an external link, asks the
 * user to sign in, asks them to confirm a points cost, or signs up directly. A successful sign-up
 * feeds the returned activity back through the same content update. A DataLoaded event must come
 * before any button event, because every path reads the activity that DataLoaded stores.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.activity.IFormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.ISignUpForActivityUseCase
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IGetBalanceUseCase
import it.quanolio.shopping.ui.rows.types.common.ActionButtonState
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.subscribeSafe

class ActivityDetailsContentViewModel(
    private val navigator: IActivityDetailsNavigator,
    private val isUserSignedIn: IUserSignedInUseCase,
    private val signUpForActivity: ISignUpForActivityUseCase,
    private val getFormattedDescription: IFormatActivityDescriptionUseCase,
    private val eventsLogger: IEventsLogger,
    private val getString: IGetStringUseCase,
    private val getBalanceUseCase: IGetBalanceUseCase,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    /**
     * Set only by updateContentState; reading it before the first DataLoaded throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentActivity: RowItem.Activity
    /**
     * Blocks a second sign-up request while one is in flight, for example after a double tap on
     * the confirmation button.
     */
    private var isAttemptingSigningUp: Boolean = false

    private val _contentLiveData = MutableLiveData<ActivityDetailsContentState>()
    val contentLiveData: LiveData<ActivityDetailsContentState> = _contentLiveData

    private val _dialogsLiveData = MutableLiveData<ActivityDetailsDialogsState>()
    val dialogsLiveData: LiveData<ActivityDetailsDialogsState> = _dialogsLiveData

    /**
     * Which activities has this user signed up for and server has already confirmed successful sign-up
     */
    private val signedUpActivitiesIds = mutableSetOf<Int>()

    /**
     * Disposing here drops any pending sign-up, so its success or error dialog is never posted
     * after the screen is gone.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun onViewEvent(event: ActivityDetailsContentEvent) {
        when (event) {
            is ActivityDetailsContentEvent.DataLoaded -> {
                updateContentState(event.data)
            }
            ActivityDetailsContentEvent.ActionButtonClicked -> {
                // An external link takes priority over sign-up, in the same order
                // getActionButtonState uses for the button label, so a "read more" button always
                // opens the browser.
                if (currentActivity.externalLink.isNullOrBlank().not()) {
                    eventsLogger.logActivityExternalLinkClicked(AnalyticsEvent.ScreenEnum.EVENT, currentActivity)
                    navigator.openBrowser(currentActivity.externalLink!!)
                } else {
                    eventsLogger.logActivitySignUpClick(currentActivity.id)
                    if (isUserSignedIn()) {
                        // A positive cost needs the user's confirmation first; a null or zero cost
                        // signs up straight away.
                        if (currentActivity.cost != null && currentActivity.cost!! > 0) {
                            showConfirmationDialog(points = currentActivity.cost!!)
                        } else {
                            attemptSignUp()
                        }
                    } else {
                        showSignInDialog()
                    }
                }
            }
            is ActivityDetailsContentEvent.DialogButtonClicked -> {
                val dialogType = event.dialogType
                when {
                    // Success and error dialogs close only on their positive button; other buttons
                    // leave them visible.
                    dialogType == ActivityDetailsDialogs.SUCCESS || dialogType == ActivityDetailsDialogs.ERROR -> {
                        if (event.dialogButtonType == DialogButtonType.Positive) {
                            hideAllDialogs()
                        }
                    }
                    dialogType == ActivityDetailsDialogs.CONFIRMATION -> {
                        when (event.dialogButtonType) {
                            // Starting the sign-up posts the loading dialog, which replaces the
                            // confirmation dialog.
                            DialogButtonType.Positive -> attemptSignUp()
                            DialogButtonType.Negative -> hideAllDialogs()
                            else -> Unit
                        }
                    }
                    dialogType == ActivityDetailsDialogs.SIGN_UP -> {
                        if (event.dialogButtonType == DialogButtonType.Positive) {
                            navigator.goToRewardsTab()
                        }
                        // The sign-in dialog closes on any button, after navigation when the
                        // positive button was pressed.
                        hideAllDialogs()
                    }
                }
            }
        }
    }

    /**
     * The flag is raised on subscribe and cleared in doFinally, so it resets on success, error and
     * disposal alike. On success the id is recorded before updateContentState, so the new button
     * state reads as signed up even if the returned activity does not set isAlreadySignedUp. The
     * success or error dialog replaces the loading dialog because each post carries a whole state.
     */
    private fun attemptSignUp() {
        if (!isAttemptingSigningUp) {
            signUpForActivity(currentActivity)
                .doOnSubscribe {
                    isAttemptingSigningUp = true
                    showLoadingDialog()
                }
                .doFinally {
                    isAttemptingSigningUp = false
                }
                .subscribeSafe(
                    onSuccess = {
                        signedUpActivitiesIds.add(currentActivity.id)
                        updateContentState(it)
                        showSuccessDialog()
                    },
                    onError = {
                        showErrorDialog()
                    }
                ).also(compositeDisposable::add)
        }
    }

    /**
     * The checks run in order: an external link gives an enabled "read more", then hasSignUp false
     * hides the button, then an activity not yet signed up is enabled or disabled by cost. For
     * example, cost 80 with balance 50 gives a disabled sign-up button. An activity already signed
     * up gets a disabled "signed up" label.
     */
    private fun getActionButtonState(): ActionButtonState {
        val hide = !currentActivity.hasSignUp
        val isSignedUpForThisEvent = currentActivity.isAlreadySignedUp ||
                signedUpActivitiesIds.contains(currentActivity.id)

        // Elvis binds tighter than <=, so this reads (cost ?: 0) <= balance, and a null cost
        // counts as free.
        val canAfford = currentActivity.cost ?: 0 <= getBalanceUseCase()
        return when {
            !currentActivity.externalLink.isNullOrBlank() -> ActionButtonState.Enabled(
                getString(R.string.read_more)
            )
            hide -> ActionButtonState.Hidden
            !isSignedUpForThisEvent -> if (canAfford) {
                ActionButtonState.Enabled(getString(R.string.sign_up_for_event))
            } else {
                ActionButtonState.Disabled(getString(R.string.sign_up_for_event))
            }
            else -> ActionButtonState.Disabled(getString(R.string.signed_up_for_this_event))
        }
    }

    /**
     * The title is filled with the count and the plural word chosen for it, so 1 and 5 points can
     * use different word forms.
     */
    private fun showConfirmationDialog(points: Int) {
        _dialogsLiveData.postValue(
            ActivityDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    ActivityDetailsDialogs.CONFIRMATION,
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.yes)),
                    negativeButtonConfig = DialogButtonConfig.Shown(getString(R.string.no)),
                    title = getString(
                        R.string.sign_up_for_event_title,
                        points,
                        getString(PluralWord.Points, PluralType.Counted(points))
                    ),
                    message = getString(R.string.join_competition_dialog_message)
                )
            )
        )
    }

    /**
     * Posted for any sign-up failure; the message is the same generic retry text whatever the
     * error.
     */
    private fun showErrorDialog() {
        _dialogsLiveData.postValue(
            ActivityDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    ActivityDetailsDialogs.ERROR,
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.ok)),
                    title = getString(R.string.error),
                    message = getString(R.string.error_unknown_try_again)
                )
            )
        )
    }

    /**
     * Only the loading dialog is set, so this post also dismisses any alert dialog, the
     * confirmation included.
     */
    private fun showLoadingDialog() {
        _dialogsLiveData.postValue(
            ActivityDetailsDialogsState(loadingDialog = ProgressDialogState.Shown)
        )
    }

    private fun showSignInDialog() {
        _dialogsLiveData.postValue(
            ActivityDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    ActivityDetailsDialogs.SIGN_UP,
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.go_to_prizes)),
                    negativeButtonConfig = DialogButtonConfig.Shown(getString(R.string.close)),
                    title = getString(R.string.activity_sign_in_dialog_title),
                    message = getString(R.string.activity_sign_in_dialog_body)
                )
            )
        )
    }

    private fun showSuccessDialog() {
        _dialogsLiveData.postValue(
            ActivityDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    ActivityDetailsDialogs.SUCCESS,
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.ok)),
                    title = getString(R.string.sign_up_successful_title),
                    message = getString(R.string.signed_up_for_event)
                )
            )
        )
    }

    /**
     * currentActivity must be assigned first, because getActionButtonState reads it rather than
     * the parameter. postValue lets a sign-up result coming from a background thread update the
     * UI.
     */
    private fun updateContentState(updatedActivity: RowItem.Activity) {
        currentActivity = updatedActivity
        with(currentActivity) {
            updatedActivity.cost.let { cost ->
                _contentLiveData.postValue(
                    ActivityDetailsContentState(
                        image = thumbnail,
                        titleText = name,
                        timeText = date,
                        costText = when {
                            // For cost 5 this yields "5 " followed by the plural word for five; a
                            // null, zero or negative cost hides the cost text.
                            cost != null && cost > 0 -> "$cost ${
                                getString(PluralWord.Points, PluralType.Counted(cost))
                            }"
                            else -> null
                        },
                        descriptionText = getFormattedDescription(updatedActivity),
                        actionButtonState = getActionButtonState()
                    )
                )
            }
        }
    }

    /**
     * Posts the shared noDialogs value, with both dialogs dismissed.
     */
    private fun hideAllDialogs() {
        _dialogsLiveData.postValue(ActivityDetailsDialogsState.noDialogs)
    }

}
