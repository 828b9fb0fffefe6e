/*
 * Drives the complete-profile screen for one demographic field. The field arrives as JSON and is
 * parsed into dynamicField. On attach, five handlers filter the view's single event stream by
 * event type. Edits that pass the interactor's validation replace dynamicField, and a save click
 * sends the current dynamicField to the interactor. The result then drives loading, error and
 * success views, or routing. The trigger flag chooses which dismiss behaviour the view uses.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import com.google.gson.Gson
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers.io
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.home.check_in.actions.completeprofile.CompleteProfileContract.Interactor
import it.quanolio.shopping.ui.home.check_in.actions.completeprofile.CompleteProfileContract.Routing
import it.quanolio.shopping.ui.home.check_in.actions.completeprofile.CompleteProfileContract.View
import it.quanolio.shopping.ui.home.check_in.actions.completeprofile.CompleteProfileEvent.ValueChange
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class
    CompleteProfilePresenter(
  serializedField: String,
  private val screenEnum: AnalyticsEvent.ScreenEnum,
  private val isActionTrigger: Boolean
) : BaseRxPresenter<View, Interactor, Routing>(), KoinComponent {

  // Resolved lazily from the Koin root scope
  private val gson: Gson by inject()
  // The initializer runs during construction and uses the injected Gson, so Koin must be started
  // before this presenter is created; the value is replaced on each valid edit and read on save.
  private var dynamicField = gson.fromJson(serializedField, DynamicField::class.java)

  // Each status is emitted by startUpdatingProfile; only Success and Error end an update.
  sealed class UpdatingProfileState {

    object Loading : UpdatingProfileState()

    object LongerLoading : UpdatingProfileState()

    object Error : UpdatingProfileState()

    data class Success(val result: ActionResult?) : UpdatingProfileState()
  }

  override fun attachView(view: CompleteProfileContract.View) {
    super.attachView(view)
    // Save stays disabled until an edit passes validation.
    view.disableSaveButton()
    view.showDynamicField(dynamicField)

    listOf(
        handleValueChange(view.uiEvents),
        updateDemographics(view.uiEvents),
        tryAgain(view.uiEvents),
        backToActions(view.uiEvents),
        cancel(view.uiEvents)
    ).forEach { addSubscription(it) }

    if (isActionTrigger) {
      view.setDismissAsBackToActions()
    } else {
      view.setDismissAsCancel()
    }
  }

  // Invalid values are dropped by the filter and never reach dynamicField, so a save always sends
  // the last valid value.
  private fun handleValueChange(uiEvents: Observable<CompleteProfileEvent>) =
      uiEvents
          .ofType<CompleteProfileEvent.ValueChange>()
          .filter {
            validateField(
                it,
                {
                  view?.disableSaveButton()
                  view?.showFieldValidationError(it)
                },
                {
                  view?.enableSaveButton()
                  view?.hideFieldValidationError()
                }
            )
          }
          .subscribeSafe { change -> dynamicField = dynamicField.copy(value = change.newValue) }

  private fun updateDemographics(uiEvents: Observable<CompleteProfileEvent>) =
      uiEvents
          .ofType<CompleteProfileEvent.SaveClicked>()
          .subscribeOn(io())
          .flatMapCompletable { startUpdatingProfile() }
          .subscribeSafe()

  // The request races three timers, and every emission is shifted 300 ms by delay. Example: a
  // reply at 3000 ms gives Loading at 800 ms and Success at 3300 ms. firstElement then completes
  // and disposes the later timers. A 10 s reply shows Loading, then LongerLoading at 8300 ms, then
  // Success. With no reply by 20000 ms, the Error timer ends the update. A failure before 500 ms
  // ends it with Error before Loading appears.
  private fun startUpdatingProfile(): Completable =
      Observable.merge(
          Observable
              .timer(LOADING_DELAY, MILLISECONDS)
              .map { UpdatingProfileState.Loading as UpdatingProfileState },
          Observable
              .timer(MAX_EXPECTED_REQUEST_DURATION, MILLISECONDS)
              .map { UpdatingProfileState.LongerLoading as UpdatingProfileState },
          Observable
              .timer(SCANNING_TERMINATION_THRESHOLD, MILLISECONDS)
              .map { UpdatingProfileState.Error as UpdatingProfileState },
          interactor
              .updateSingleDemographic(dynamicField)
              .subscribeOn(io())
              .map<UpdatingProfileState> { UpdatingProfileState.Success(it.orElse(null)) }
              .onErrorResumeNext { _: Throwable -> Single.just(UpdatingProfileState.Error) }
              .toObservable()
      )
          .subscribeOn(io())
          .delay(300, MILLISECONDS)
          .observeOn(mainThread())
          .doOnSubscribe { view?.hideCardContainer() }
          .doOnNext {
            when (it) {
              UpdatingProfileState.Loading -> view?.showUpdatingLoading()
              UpdatingProfileState.LongerLoading -> view?.showUpdatingLongLoading()
              UpdatingProfileState.Error -> view?.showUpdatingError()
              is UpdatingProfileState.Success -> {
                // A null result just closes the dialog; a reward routes to the reward screen,
                // otherwise the success message is shown in place.
                it.result?.let {
                  if (it.reward != null) {
                    view?.dismissDialog()
                    routing.goToActionRewardSuccessScreen(it.title, it.message, it.reward)
                  } else {
                    view?.showUpdatingSuccess(it.message)
                  }
                } ?: view?.dismissDialog()
              }
            }
          }
          .filter { it is UpdatingProfileState.Success || it is UpdatingProfileState.Error }
          .firstElement()
          .ignoreElement()

  private fun validateField(
    change: ValueChange,
    onError: (message: String) -> Unit,
    onValid: () -> Unit
  ): Boolean {
    // Only the first reported error is shown; an empty list means the value is valid.
    val validationErrors = interactor.getFieldValidationErrors(change.newValue, dynamicField)

    return if (validationErrors.isNotEmpty()) {
      onError(validationErrors.first())

      false
    } else {
      onValid()

      true
    }
  }

  // The status UI is hidden and the card comes back after 300 ms; no request is resent, so the
  // user must press save again.
  private fun tryAgain(uiEvents: Observable<CompleteProfileEvent>) =
      uiEvents
          .ofType<CompleteProfileEvent.TryAgainClicked>()
          .subscribeOn(mainThread())
          .doOnNext { view?.hideStatusUI() }
          .flatMapCompletable {
            Completable
                .timer(300, MILLISECONDS)
                .observeOn(mainThread())
                .doOnComplete { view?.showCardContainer() }
          }
          .subscribeSafe()

  private fun backToActions(uiEvents: Observable<CompleteProfileEvent>) =
      uiEvents
          .ofType<CompleteProfileEvent.BackToActionsClicked>()
          .subscribeOn(io())
          .subscribeSafe {
            view?.dismissDialog()
            // screenEnum is passed so the actions screen knows which analytics screen it came
            // from.
            routing.backToActions(screenEnum)
          }

  private fun cancel(uiEvents: Observable<CompleteProfileEvent>) =
      uiEvents
          .ofType<CompleteProfileEvent.CancelClicked>()
          .subscribeOn(io())
          .subscribeSafe {
            view?.dismissDialog()
          }

  override fun createInteractor(): Interactor = CompleteProfileContract.Module.interactor()

  override fun createRouting(): Routing = CompleteProfileContract.Module.routing()

  companion object {
    // All three values are milliseconds, each measured from the moment the update is subscribed.
    const val LOADING_DELAY = 500L
    const val MAX_EXPECTED_REQUEST_DURATION = 8000L
    const val SCANNING_TERMINATION_THRESHOLD = 20000L // Millis
  }
}
