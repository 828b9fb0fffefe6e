/*
 * Drives a demographics questionnaire screen by subscribing, in attachView, one handler per event
 * type to the view's shared uiEvents stream. The OnCreateCalled handler loads the dynamic fields
 * into currentDynamicFields, and input events gather changed answers in updatedProperties.
 * Skip-on-last-page, last-step-next and try-again all go through handleDemographicsUpdate. It
 * sends the merged answers from makeUpdatedDemographics, refreshes the guest and routes onward.
 * Until the load succeeds, currentDynamicFields is empty, so the required-field checks in the
 * dialog and error handlers see no required fields.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import androidx.annotation.VisibleForTesting
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

internal class DemographicsPresenter :
    BaseRxPresenter<DemographicsContract.View, DemographicsContract.Interactor, DemographicsContract.Routing>(),
    KoinComponent {

    /**
     * Resolved from Koin on first access; SYNCHRONIZED runs the initializer only once even if the
     * io and main threads reach it together.
     */
    private val mapError: IMapThrowableToApiErrorUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IMapThrowableToApiErrorUseCase>()
    }

    private val getString: IGetStringUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IGetStringUseCase>()
    }

    /**
     * Holds only answers the user changed, keyed by field key; skipClicked removes a key and
     * handleDemographicsUpdate reads the map when submitting.
     */
    @VisibleForTesting
    val updatedProperties = mutableMapOf<String, String>()

    /**
     * Replaced on every successful load; an empty list makes every "any required" check false.
     */
    private var currentDynamicFields: List<DynamicField> = emptyList()

    override fun createInteractor(): DemographicsContract.Interactor = DemographicsContract.Module.interactor()
    override fun createRouting(): DemographicsContract.Routing = DemographicsContract.Module.routing()

    /**
     * All handlers filter the same stream with ofType, so each event type reaches only its own
     * handler.
     */
    override fun attachView(view: DemographicsContract.View?) {
        super.attachView(view)

        listOf(
            onCreateCalled(view?.uiEvents),
            inputValueChanged(view?.uiEvents),
            lastStepNextClicked(view?.uiEvents),
            nextClicked(view?.uiEvents),
            skipClicked(view?.uiEvents),
            dialogSkipDemographicsClicked(view?.uiEvents),
            retryDialogCloseClicked(view?.uiEvents),
            backNavigationClicked(view?.uiEvents),
            tabSelected(view?.uiEvents),
            tryAgainClicked(view?.uiEvents),
            logOutClicked(view?.uiEvents)
        ).forEach { addSubscription(it) }
    }

    private fun onCreateCalled(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents
            ?.ofType(DemographicsEvent.OnCreateCalled::class.java)
            ?.flatMapSingle {
                // Each OnCreateCalled starts a fresh load; a failed load ends this subscription
                // through Timber::e, so later OnCreateCalled events are ignored.
                interactor.getDynamicDemographics()
                    .subscribeOn(Schedulers.io())
            }
            ?.doOnNext { currentDynamicFields = it }
            ?.observeOnUi()
            ?.subscribe({ fields ->
                val requiredFieldsPresent = fields.any { it.isRequired }
                // The toolbar receives true only when no field is required.
                view?.setupToolbar(!requiredFieldsPresent)
                view?.setupDemographicsPages(fields)
                // The first matching branch wins: a single optional field hides navigation and
                // shows no bottom sheet.
                when {
                    fields.size <= 1 -> view?.hideNavigation()
                    !requiredFieldsPresent -> view?.showBottomSheetDialog()
                }
            }, Timber::e)
    }

    private fun inputValueChanged(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents
            ?.ofType(ProfileUiEvent.ValueChange.Demographics::class.java)
            ?.subscribeOnIo()
            ?.observeOnUi()
            ?.subscribe({
                // A later value for the same key replaces the earlier one.
                updatedProperties.put(it.key, it.value)
            }, Timber::e)
    }

    private fun nextClicked(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents
            ?.ofType(DemographicsEvent.NextClicked::class.java)
            ?.map { it.currentPosition }
            ?.doOnNext {
                // Only scrolls; nothing is submitted from a plain next click.
                view?.scrollToNextPage()
            }
            ?.subscribeOnIo()
            ?.subscribe({
                Timber.i("Next page")
            }, Timber::e)
    }

    private fun skipClicked(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents
            ?.ofType(DemographicsEvent.SkipClicked::class.java)
            ?.doOnNext { updatedProperties.remove(key = it.key) }
            ?.doOnNext { interactor.logDemographicsSkipQuestionEvent(it.key) }
            // Only skipping on the last page submits; otherwise move to the next page
            ?.filter {
                // With adapterItemCount 3 the last index is 2, so positions 2 and above submit.
                // Without a view the bound is -1, so any position of 0 or more counts as last.
                val isLastItem = it.currentPosition >= (view?.adapterItemCount?.minus(1) ?: -1)
                when {
                    !isLastItem -> {
                        view?.scrollToNextPage()
                    }
                }
                isLastItem
            }
            ?.compose(handleDemographicsUpdate())
            ?.subscribeOnIo()
            ?.subscribeSafe()
    }

    /**
     * Submits straight away, with no last-page check.
     */
    private fun lastStepNextClicked(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents
            ?.ofType(DemographicsEvent.LastStepNextClicked::class.java)
            ?.compose(handleDemographicsUpdate())
            ?.subscribeOnIo()
            ?.subscribeSafe()
    }

    /**
     * Resends whatever updatedProperties holds now, including answers from the failed attempt.
     */
    private fun tryAgainClicked(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents
            ?.ofType(DemographicsEvent.TryAgainClicked::class.java)
            ?.compose(handleDemographicsUpdate())
            ?.subscribeOnIo()
            ?.subscribeSafe()
    }

    private fun dialogSkipDemographicsClicked(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents
            ?.ofType(DemographicsEvent.DialogSkipClicked::class.java)
            ?.doOnNext {
                // The event is logged before routing, so it is recorded even though the answers
                // are not sent.
                interactor.logDemographicsDoItLaterEvent()
            }
            ?.subscribeOnIo()
            ?.subscribe({
                routing.proceedToActivity()
            }, Timber::e)
    }

    private fun retryDialogCloseClicked(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents
            ?.ofType(DemographicsEvent.DialogCloseClicked::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe({
                // When any field is required, closing the dialog does nothing and the user stays
                // on the screen.
                if (!currentDynamicFields.any { it.isRequired }) {
                    interactor.logDemographicsClosedEvent()
                    routing.proceedToActivity()
                }
            }, Timber::e)
    }

    private fun backNavigationClicked(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents
            ?.ofType(DemographicsEvent.BackNavigationClicked::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe({
                when {
                    // The choice rests on the view's own hasRequiredFields, not on
                    // currentDynamicFields.
                    view?.hasRequiredFields() == true -> view?.displayLogoutDialog()
                    else -> view?.displayCloseDialog()
                }
            }, Timber::e)
    }

    private fun tabSelected(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents
            ?.ofType(DemographicsEvent.TabSelected::class.java)
            ?.map { it.position }
            ?.map { view?.isRequiredFieldAtPosition(it) == true }
            ?.subscribeSafe({ isRequired ->
                when (isRequired) {
                    // Without a view the field counts as not required.
                    true -> view?.hideSkipButton()
                    else -> view?.showSkipButton()
                }
            })
    }

    private fun logOutClicked(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents
            ?.ofType(DemographicsEvent.LogOutClicked::class.java)
            ?.subscribeSafe({
                // Routes to logout without sending any gathered answers.
                routing.logOut()
            })
    }

    // Sends the changed answers (or only refreshes the guest) and proceeds; failures are
    // reported and the event stream is resubscribed so a later click can try again
    private fun handleDemographicsUpdate() = ObservableTransformer<Any, Unit> {
        it.flatMapSingle {
            when {
                // Only the send-and-refresh path wraps failures in ValidationError with the
                // pending answers. A failure of refreshGuest alone reaches retryWhen unwrapped.
                updatedProperties.isNotEmpty() ->
                    interactor.sendDynamicDemographics(makeUpdatedDemographics())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap {
                            interactor.refreshGuest()
                        }
                        .onErrorResumeNext { Single.error(ValidationError(it, updatedProperties)) }
                else -> interactor.refreshGuest().subscribeOn(Schedulers.io())
            }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view?.showLoading() }
                .doFinally { view?.hideLoading() }
                .doOnSuccess {
                    // Runs on the main thread after observeOn, after the loading indicator is
                    // shown and before doFinally hides it.
                    interactor.logGuestUpdated()
                    routing.proceedToActivity()
                }
        }
            .retryWhen {
                it.doOnNext {
                    Timber.e(it)
                    when {
                        // A ValidationError with a non-empty key scrolls to that question instead
                        // of showing a message.
                        it is ValidationError && it.key.isNotEmpty() -> view?.scrollToKey(key = it.key)
                        else -> view?.apply {
                            val error = mapError(it).errorMessage
                            val hasRequiredFields =
                                currentDynamicFields.any { it.isRequired }
                            // The second text is "cancel" when fields are required, since the user
                            // cannot leave; otherwise it offers closing without saving.
                            showError(
                                error,
                                if (hasRequiredFields) getString(R.string.cancel) else
                                    getString(R.string.dirty_profile_settings_close_without_saving)
                            )
                        }
                    }
                }
            }
    }

    // Changed values win; fields left untouched keep their current values
    private fun makeUpdatedDemographics(): Map<String, String> {
        // Fields a="1" and b=null with updatedProperties {a="2"} give {a="2", b=""}. Changed keys
        // that match no loaded field are still sent.
        return mutableMapOf<String, String>().apply {
            putAll(updatedProperties)
            currentDynamicFields.forEach {
                if (!updatedProperties.containsKey(it.key)) {
                    put(it.key, it.value ?: "")
                }
            }
        }
    }
}
