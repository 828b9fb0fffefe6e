/*
 * Drives a competition details screen. A DataLoaded event stores the competition and posts a
 * content state with a formatted prize and an action button state. Button clicks and dialog button
 * clicks lead to the browser, to a confirmation dialog or to the participation call. Participation
 * posts a loading dialog, then a success or error dialog, through a separate LiveData. On success
 * it re-posts the content with the competition marked as joined. Every other event reads the
 * stored competition, so DataLoaded must arrive first.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IGetBalanceUseCase
import it.quanolio.shopping.domain.competition.IParticipateCompetitionUseCase
import it.quanolio.shopping.ui.rows.types.common.ActionButtonState
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

class CompetitionDetailsContentViewModel(
    private val navigator: ICompetitionDetailsNavigator,
    private val participateCompetition: IParticipateCompetitionUseCase,
    private val eventsLogger: IEventsLogger,
    private val getString: IGetStringUseCase,
    private val getBalanceUseCase: IGetBalanceUseCase,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {
    /**
     * Set only by updateContentState; reading it before the first DataLoaded throws.
     */
    private lateinit var currentCompetition: RowItem.Competition
    /**
     * Stops a second participation request from starting while one is in flight, for example after
     * a double tap on Yes.
     */
    private var isAttemptingParticipation: Boolean = false

    private val _contentLiveData = MutableLiveData<CompetitionDetailsContentState>()
    val contentLiveData: LiveData<CompetitionDetailsContentState> = _contentLiveData

    private val _dialogsLiveData = MutableLiveData<CompetitionDetailsDialogsState>()
    val dialogsLiveData: LiveData<CompetitionDetailsDialogsState> = _dialogsLiveData

    // Competitions joined locally, so the button reflects it before the data is reloaded
    private val participatedCompetitionsIds: MutableSet<Int> = mutableSetOf()

    /**
     * Disposing the shared container also ends any participation request still running.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun onViewEvent(event: CompetitionDetailsContentEvent) {
        when (event) {
            is CompetitionDetailsContentEvent.DataLoaded -> updateContentState(event.data)
            CompetitionDetailsContentEvent.ActionButtonClicked -> {
                // A non-blank link turns the button into a plain "read more" link, so the cost and
                // the joined state are ignored.
                if (currentCompetition.externalLink.isBlank()) {
                    // Paid competitions (cost above zero) ask for confirmation first; free ones,
                    // or a cost of zero or less, join at once.
                    if (currentCompetition.cost > 0) showConfirmationDialog()
                    else attemptParticipation()
                } else {
                    eventsLogger.logCompetitionExternalLinkClicked(AnalyticsEvent.ScreenEnum.COMPETITION, currentCompetition)
                    navigator.openBrowser(currentCompetition.externalLink)
                }
            }
            is CompetitionDetailsContentEvent.DialogButtonClicked -> {
                with(event) {
                    when (dialogType) {
                        // These dialogs offer only a positive "ok" button, which closes them.
                        CompetitionDetailsDialogs.SUCCESS, CompetitionDetailsDialogs.ERROR -> {
                            if (dialogButtonType == DialogButtonType.Positive) hideAllDialogs()
                        }
                        CompetitionDetailsDialogs.CONFIRMATION -> {
                            when (dialogButtonType) {
                                // The loading dialog that attemptParticipation posts replaces the
                                // confirmation dialog.
                                DialogButtonType.Positive -> attemptParticipation()
                                DialogButtonType.Negative -> hideAllDialogs()
                                else -> Unit
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The default state dismisses both the alert and the loading dialog.
     */
    private fun hideAllDialogs() {
        _dialogsLiveData.postValue(CompetitionDetailsDialogsState.noDialogs)
    }

    /**
     * Button rules, in order: an external link always gives Enabled "read more". Otherwise a
     * competition that has not been joined is enabled only if the balance covers the cost, so cost
     * 50 with balance 30 gives Disabled "join". A joined competition gives Disabled "joined".
     */
    private fun getActionButtonState(): ActionButtonState {
        val hasUserParticipated: Boolean = currentCompetition.hasParticipated
        // Also checks the local set, so the button turns to "joined" even if hasParticipated has
        // not been refreshed.
        val isUserAbleToParticipate =
            !hasUserParticipated && !participatedCompetitionsIds.contains(currentCompetition.id)
        val userBalance = getBalanceUseCase()
        val userHasEnoughBalance = currentCompetition.cost <= userBalance
        return when {
            !currentCompetition.externalLink.isBlank() -> {
                ActionButtonState.Enabled(getString(R.string.read_more))
            }
            isUserAbleToParticipate -> {
                if (userHasEnoughBalance) ActionButtonState.Enabled(getString(R.string.join_competition))
                else ActionButtonState.Disabled(getString(R.string.join_competition))
            }
            else -> {
                ActionButtonState.Disabled(getString(R.string.joined_competition))
            }
        }
    }

    private fun attemptParticipation() {
        if (!isAttemptingParticipation) {
            // The request is added to the shared container so that onCleared can cancel it.
            compositeDisposable.add(
                participateCompetition(currentCompetition)
                    .doOnSubscribe { isAttemptingParticipation = true; showLoadingDialog() }
                    .doOnError { showErrorDialog() }
                    .doOnComplete {
                        // Recorded before updateContentState, so getActionButtonState already sees
                        // the competition as joined.
                        participatedCompetitionsIds += currentCompetition.id
                        // The copy with hasParticipated = true is stored as currentCompetition, so
                        // later clicks see the joined state.
                        updateContentState(currentCompetition.copy(hasParticipated = true))
                        showSuccessDialog()
                    }
                    .doFinally { isAttemptingParticipation = false }
                    .onErrorComplete()
                    .subscribe()
            )
        }
    }

    /**
     * Title example: cost 20 is passed as the number 20 together with the plural form of "points"
     * for a count of 20.
     */
    private fun showConfirmationDialog() {
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = CompetitionDetailsDialogs.CONFIRMATION,
                    title = getString(
                        R.string.join_competition_dialog_title,
                        currentCompetition.cost,
                        getString(PluralWord.Points, PluralType.Counted(currentCompetition.cost))
                    ),
                    message = getString(R.string.join_competition_dialog_message),
                    negativeButtonConfig = DialogButtonConfig.Shown(getString(R.string.no)),
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.yes))
                )
            )
        )
    }

    /**
     * Replaces any alert dialog, because alertDialog falls back to Dismissed.
     */
    private fun showLoadingDialog() {
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                loadingDialog = ProgressDialogState.Shown
            )
        )
    }

    /**
     * Posting this state also dismisses the loading dialog, since loadingDialog defaults to
     * Dismissed.
     */
    private fun showSuccessDialog() {
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = CompetitionDetailsDialogs.SUCCESS,
                    title = getString(R.string.joined_competition_dialog_title),
                    message = getString(R.string.joined_competition_dialog_message),
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.ok))
                )
            )
        )
    }

    /**
     * Like the success state, this clears the loading dialog through the default.
     */
    private fun showErrorDialog() {
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = CompetitionDetailsDialogs.ERROR,
                    title = getString(R.string.error),
                    message = getString(R.string.error_unknown_try_again),
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.ok))
                )
            )
        )
    }

    /**
     * Also the success path of participation. postValue hands the state to the main thread, and if
     * two posts come before it runs, only the later one is delivered.
     */
    private fun updateContentState(data: RowItem.Competition) {
        currentCompetition = data
        // Zero or negative cost gives a null prize; cost 5 gives "5" followed by the plural word
        // for a count of 5.
        val prize = data.cost.takeUnless { it <= 0 }?.let { "$it ${getString(PluralWord.Points, PluralType.Counted(it))}" }
        // Called after currentCompetition is assigned, because the button state reads it.
        val actionButtonState = getActionButtonState()
        _contentLiveData.postValue(
            CompetitionDetailsContentState(
                thumbnail = currentCompetition.thumbnail,
                name = currentCompetition.name,
                expirationDate = currentCompetition.expires,
                prize = prize,
                description = currentCompetition.description,
                actionButtonState = actionButtonState
            )
        )
    }
}
