package it.quanolio.shopping.ui.demographics.view.activity

import androidx.annotation.VisibleForTesting
import com.mateuszkoslacz.moviper.base.presenter.a_2
import io.reactivex.p_2
import io.reactivex.v_2
import io.reactivex.y_2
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
import z5.b

internal class DemographicsPresenter :
    a_2<DemographicsContract.View, DemographicsContract.Interactor, DemographicsContract.Routing>(),
    da.a_2 {

    /**
     * Resolved on first use, not when the presenter is constructed.
     */
    private val mapError: IMapThrowableToApiErrorUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(IMapThrowableToApiErrorUseCase::class, null, null)
    }

    private val getString: IGetStringUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(IGetStringUseCase::class, null, null)
    }

    @VisibleForTesting
    val updatedProperties = mutableMapOf<String, String>()

    private var currentDynamicFields: List<DynamicField> = emptyList()

    override fun createInteractor(): DemographicsContract.Interactor = DemographicsContract.Module.interactor()
    override fun createRouting(): DemographicsContract.Routing = DemographicsContract.Module.routing()

    override fun attachView(view: DemographicsContract.View?) {
        super.attachView(view)

        // With a null view every stream here is null.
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

    private fun onCreateCalled(uiEvents: p_2<UiEvent>?): b? {
        return uiEvents
            ?.ofType(DemographicsEvent.OnCreateCalled::class.java)
            ?.flatMapSingle {
                interactor.getDynamicDemographics()
                    .C(v6.a_2.b())
            }
            ?.doOnNext { currentDynamicFields = it }
            ?.observeOnUi()
            ?.subscribe({ fields ->
                val requiredFieldsPresent = fields.any { it.isRequired }
                // True only when no field is required.
                view?.setupToolbar(!requiredFieldsPresent)
                view?.setupDemographicsPages(fields)
                // One page or none hides navigation and never shows the bottom sheet, even if no
                // field is required.
                when {
                    fields.size <= 1 -> view?.hideNavigation()
                    !requiredFieldsPresent -> view?.showBottomSheetDialog()
                }
            }, ta.a_2::c)
    }

    private fun inputValueChanged(uiEvents: p_2<UiEvent>?): b? {
        return uiEvents
            ?.ofType(ProfileUiEvent.ValueChange.Demographics::class.java)
            ?.subscribeOnIo()
            ?.observeOnUi()
            ?.subscribe({
                // A later value for the same key replaces the earlier one.
                updatedProperties.put(it.key, it.value)
            }, ta.a_2::c)
    }

    private fun nextClicked(uiEvents: p_2<UiEvent>?): b? {
        return uiEvents
            ?.ofType(DemographicsEvent.NextClicked::class.java)
            ?.map { it.currentPosition }
            ?.doOnNext {
                view?.scrollToNextPage()
            }
            ?.subscribeOnIo()
            ?.subscribe({
                ta.a_2.e("Next page")
            }, ta.a_2::c)
    }

    private fun skipClicked(uiEvents: p_2<UiEvent>?): b? {
        return uiEvents
            ?.ofType(DemographicsEvent.SkipClicked::class.java)
            ?.doOnNext { updatedProperties.remove(key = it.key) }
            ?.doOnNext { interactor.logDemographicsSkipQuestionEvent(it.key) }
            // Only skipping on the last page submits; otherwise move to the next page
            ?.filter {
                // With no view or no adapter count the threshold becomes -1, so every position
                // counts as the last one and the skip submits. Example: with 5 pages, position 4
                // >= 4 submits, while position 3 only scrolls on and is filtered out.
                val isLastItem = it.currentPosition >= (view?.getAdapterItemCount()?.minus(1) ?: -1)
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

    private fun lastStepNextClicked(uiEvents: p_2<UiEvent>?): b? {
        return uiEvents
            ?.ofType(DemographicsEvent.LastStepNextClicked::class.java)
            ?.compose(handleDemographicsUpdate())
            ?.subscribeOnIo()
            ?.subscribeSafe()
    }

    private fun tryAgainClicked(uiEvents: p_2<UiEvent>?): b? {
        return uiEvents
            ?.ofType(DemographicsEvent.TryAgainClicked::class.java)
            ?.compose(handleDemographicsUpdate())
            ?.subscribeOnIo()
            ?.subscribeSafe()
    }

    private fun dialogSkipDemographicsClicked(uiEvents: p_2<UiEvent>?): b? {
        return uiEvents
            ?.ofType(DemographicsEvent.DialogSkipClicked::class.java)
            ?.doOnNext {
                interactor.logDemographicsDoItLaterEvent()
            }
            ?.subscribeOnIo()
            ?.subscribe({
                routing.proceedToActivity()
            }, ta.a_2::c)
    }

    private fun retryDialogCloseClicked(uiEvents: p_2<UiEvent>?): b? {
        return uiEvents
            ?.ofType(DemographicsEvent.DialogCloseClicked::class.java)
            ?.subscribeOn(v6.a_2.b())
            ?.subscribe({
                // While any field is required, closing the dialog neither logs nor leaves.
                if (!currentDynamicFields.any { it.isRequired }) {
                    interactor.logDemographicsClosedEvent()
                    routing.proceedToActivity()
                }
            }, ta.a_2::c)
    }

    private fun backNavigationClicked(uiEvents: p_2<UiEvent>?): b? {
        return uiEvents
            ?.ofType(DemographicsEvent.BackNavigationClicked::class.java)
            ?.subscribeOn(v6.a_2.b())
            ?.subscribe({
                when {
                    // Without a view this is false, and the close dialog call then does nothing.
                    view?.hasRequiredFields() == true -> view?.displayLogoutDialog()
                    else -> view?.displayCloseDialog()
                }
            }, ta.a_2::c)
    }

    private fun tabSelected(uiEvents: p_2<UiEvent>?): b? {
        return uiEvents
            ?.ofType(DemographicsEvent.TabSelected::class.java)
            ?.map { it.position }
            ?.map { view?.isRequiredFieldAtPosition(it) }
            ?.subscribeSafe({ isRequired ->
                when (isRequired) {
                    // A null result (no view) counts as not required.
                    true -> view?.hideSkipButton()
                    else -> view?.showSkipButton()
                }
            })
    }

    private fun logOutClicked(uiEvents: p_2<UiEvent>?): b? {
        return uiEvents
            ?.ofType(DemographicsEvent.LogOutClicked::class.java)
            ?.subscribeSafe({
                routing.logOut()
            })
    }

    // Sends the changed answers (or only refreshes the guest) and proceeds; failures are
    // reported and the event stream is resubscribed so a later click can try again
    private fun handleDemographicsUpdate() = v_2<Any, Unit> {
        it.flatMapSingle {
            when {
                updatedProperties.isNotEmpty() ->
                    interactor.sendDynamicDemographics(makeUpdatedDemographics())
                        .C(v6.a_2.b())
                        .x(v6.a_2.b())
                        .n {
                            // The guest is refreshed only after the answers were sent.
                            interactor.refreshGuest()
                        }
                        .y { y_2.k(ValidationError(it, updatedProperties)) }
                else -> interactor.refreshGuest().C(v6.a_2.b())
            }
                .x(y5.a_2.a())
                .h { view?.showLoading() }
                .f { view?.hideLoading() }
                .i {
                    interactor.logGuestUpdated()
                    routing.proceedToActivity()
                }
        }
            .retryWhen {
                // Each failure is logged and the upstream event stream is resubscribed, so the
                // next submitting click runs the update again.
                it.doOnNext {
                    ta.a_2.c(it)
                    when {
                        // A ValidationError with a non-empty key scrolls to that field instead of
                        // showing the error dialog.
                        it is ValidationError && it.key.isNotEmpty() -> view?.scrollToKey(key = it.key)
                        else -> view?.apply {
                            val error = mapError(it).errorMessage
                            val hasRequiredFields =
                                currentDynamicFields.any { it.isRequired }
                            // The secondary button is labelled "cancel" when any field is
                            // required, and "close without saving" otherwise.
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
        // Example: current fields a=1 and b=2, with pending b=5 and c=7, give {b=5, c=7, a=1}.
        // Pending keys that are not among the current fields are still sent.
        return mutableMapOf<String, String>().apply {
            putAll(updatedProperties)
            currentDynamicFields.forEach {
                if (!updatedProperties.containsKey(it.key)) {
                    put(it.key, it.value)
                }
            }
        }
    }
}
