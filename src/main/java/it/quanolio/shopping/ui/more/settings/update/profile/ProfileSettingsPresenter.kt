/*
 * Drives a profile settings screen where the user edits an email address and a set of
 * server-defined demographic fields, then validates and saves them through the interactor.
 * attachView loads the fields and subscribes to the view's event streams. Each value change is
 * compared against the last known server values, and only real differences are kept in newEmail or
 * demographicsChanges. attemptUpdate saves the email and the demographics in parallel. Each save
 * clears its pending edits only on success and maps server validation errors back onto the
 * matching inputs. The same pending state drives hasUnsavedChanges and logChanges.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import it.quanolio.shopping.ui.more.settings.UpdateToastType
import it.quanolio.shopping.ui.more.settings.update.UpdateViperPresenter
import it.quanolio.shopping.util.subscribeSafe

class ProfileSettingsPresenter :
    UpdateViperPresenter<ProfileSettingsContract.View, ProfileSettingsContract.Interactor, ProfileSettingsContract.Routing>() {

    /**
     * Pending email edit. It is null whenever the typed value equals the interactor's current
     * email.
     */
    private var newEmail: String? = null
    /**
     * Baseline of demographic fields from the server. It is empty until getDemographicFields emits
     * and is replaced after each successful save. It is used both for dirty checks and to fill the
     * request payload.
     */
    private var currentDynamicFields: List<DynamicField> = emptyList()

    /**
     * Field key to edited value, holding only keys whose value differs from the baseline.
     */
    private val demographicsChanges = mutableMapOf<String, String>()

    /**
     * With no pending edits this completes at once, without a network call. On success it
     * refreshes the guest on the io scheduler. On error the refresh is skipped and the error
     * reaches attemptUpdate.
     */
    private fun attemptDemographicsUpdate(): Completable {
        return if (demographicsChanges.isNotEmpty()) {
            val demographics = mutableMapOf<String, String?>()
            // The request carries every known field, not just the edited ones. For example, with
            // baseline a=1 and b=2 and an edit of b to 3, the payload is {a=1, b=3}.
            demographics.putAll(demographicsChanges)
            // also send unchanged values of demographic fields
            currentDynamicFields.forEach { dynamicField ->
                if (!demographicsChanges.containsKey(dynamicField.key)) {
                    demographics[dynamicField.key] = dynamicField.value
                }
            }
            // The removeAll in doOnSuccess drops only entries whose value still equals what was
            // sent. An edit typed while the request was in flight therefore stays pending.
            interactor.updateDemographics(demographics)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { newFields ->
                    currentDynamicFields = newFields
                    // Sent edits are cleared only on success, so a failed save keeps them for a
                    // retry and hasUnsavedChanges stays true.
                    demographicsChanges.entries.removeAll { (key, value) -> demographics[key] == value }
                }
                .doOnError {
                    // Server errors are looked up for every key with a pending edit, and each
                    // returned error is shown on its own field.
                    val fieldKeys = mutableListOf<String>()
                    demographicsChanges.forEach { (key, _) ->
                        fieldKeys.add(key)
                    }
                    for ((key, error) in interactor.getServerValidationErrors(fieldKeys, it)) {
                        view?.showDemographicError(key, error)
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap { interactor.refreshGuest() }
                .ignoreElement()
        } else {
            Completable.complete()
        }
    }

    /**
     * A null newEmail completes immediately. The updated guest is saved on the io thread before
     * switching to the main thread.
     */
    private fun attemptEmailUpdate(): Completable {
        return newEmail?.let {
            // newEmail is cleared only if it still equals the address sent, so a newer edit made
            // during the request survives.
            interactor.updateEmail(it)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSuccess { guest ->
                    interactor.saveUpdatedGuest(guest)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { _ ->
                    if (newEmail == it) {
                        newEmail = null
                    }
                }
                .doOnError {
                    // Only the "email" key is requested, so errors for other keys are ignored
                    // here.
                    val fieldKeys = listOf("email")
                    val error = interactor.getServerValidationErrors(fieldKeys, it)["email"]
                    error?.let {
                        view?.showEmailError(it)
                    }
                }
                .ignoreElement()
        } ?: Completable.complete()
    }

    /**
     * Storing dirty values and removing clean ones means reverting an input to its original value
     * cancels the pending edit.
     */
    private fun handleValueChange(change: ProfileUiEvent.ValueChange) {

        if (change is ProfileUiEvent.ValueChange.Demographics) {
            if (propertyIsDirty(change)) {
                demographicsChanges[change.key] = change.value
            } else {
                demographicsChanges -= change.key
            }
        } else if (change is ProfileUiEvent.ValueChange.Email) {
            newEmail = if (propertyIsDirty(change)) {
                change.value
            } else {
                null
            }
        }

        updateSaveButton()
    }

    private fun propertyIsDirty(change: ProfileUiEvent.ValueChange): Boolean {
        return when (change) {
            is ProfileUiEvent.ValueChange.Demographics -> {
                // A key with no matching field in the baseline always counts as dirty. This
                // includes every key before the fields have loaded.
                !currentDynamicFields.any { it.key == change.key && it.value == change.value }
            }
            is ProfileUiEvent.ValueChange.Email -> {
                interactor.getCurrentEmail() != change.value
            }
        }
    }

    /**
     * The matching DynamicField is passed so that field-specific rules can apply. It is null if
     * the key is unknown.
     */
    internal fun validateDemographicField(fieldKey: String, value: String): Boolean {
        val validationEvent = ProfileUiEvent.ValueChange.Demographics(fieldKey, value)
        val showError: (String) -> Unit =  { error -> view?.showDemographicError(fieldKey, error) }
        val hideError: () -> Unit = { view?.hideDemographicError(fieldKey) }
        return validateField(
            validationEvent,
            showError = showError,
            hideError = hideError,
            field = currentDynamicFields.find { it.key == fieldKey }
        )
    }

    internal fun validateEmailField(email: String): Boolean {
        val showError: (String) -> Unit = { view?.showEmailError(it) }
        val hideError: () -> Unit = { view?.hideEmailError() }
        return validateField(
            ProfileUiEvent.ValueChange.Email(email),
            showError = showError,
            hideError = hideError
        )
    }

    private fun validateField(
        change: ProfileUiEvent.ValueChange,
        showError: (String) -> Unit,
        hideError: () -> Unit,
        field: DynamicField? = null
    ): Boolean {
        // Only the first local error is shown. If there are none, the error display is hidden and
        // true is returned.
        val errors = interactor.getFieldLocalErrors(change, field)
        if (errors.isNotEmpty()) {
            showError.invoke(errors.first())
            return false
        } else {
            hideError.invoke()
        }
        return true
    }

    override fun attemptUpdate() {
        // mergeDelayError subscribes to both saves together and reports an error only after all of
        // them finish. One failing save does not cancel the other. The email save is left out when
        // the email field is hidden.
        val completable: Completable = Completable.mergeDelayError(
            if (interactor.shouldHideEmailField()) {
                listOf(attemptDemographicsUpdate())
            } else {
                listOf(attemptEmailUpdate(), attemptDemographicsUpdate())
            }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                view?.disableSaveButton()
                view?.showUpdateToast(UpdateToastType.UPDATING, R.string.loading)
            }

        // Only the error path re-enables the save button.
        val dispose = completable
            .subscribeBy(
                onError = {
                    view?.enableSaveButton()
                    view?.showUpdateToast(UpdateToastType.ERROR, R.string.error_occurred)
                },
                onComplete = {
                    view?.showUpdateToast(UpdateToastType.SUCCESS, R.string.profile_updated)
                    interactor.logGuestUpdated()
                }
            )
        addSubscription(dispose)
    }

    /**
     * Every field is validated without stopping early, so all errors appear at once, and each
     * field's old error is hidden first. An unedited optional field passes. An unedited required
     * field is checked against its stored value, with null treated as "".
     */
    override fun validateAllInputs(): Boolean {
        var allValid = true

        for (field in currentDynamicFields) {
            view?.hideDemographicError(field.key)

            val changedValue = demographicsChanges[field.key]
            val valid = if (changedValue != null) {
                // field was modified
                validateDemographicField(field.key, changedValue)
            } else if (ValidationRule.Required in field.validation) {
                // field was not modified, it should be validated only if it's required
                validateDemographicField(field.key, field.value.orEmpty())
            } else {
                true
            }

            if (!valid) {
                allValid = false
            }
        }

        // The local copy lets the mutable property be smart-cast to a non-null String.
        val newEmail = newEmail
        // An invalid email returns false right away, but only after every demographic field has
        // been checked and its error shown.
        if (newEmail != null && !validateEmailField(newEmail)) {
            return false
        }

        return allValid
    }

    override fun createInteractor() = ProfileSettingsContract.Module.interactor()

    override fun createRouting() = ProfileSettingsContract.Module.routing()

    /**
     * Email focus events are wired only when the email field is shown.
     */
    override fun attachView(view: ProfileSettingsContract.View) {
        super.attachView(view)

        if (interactor.shouldHideEmailField()) {
            view.hideEmailField()
        } else {
            view.setCurrentEmail(interactor.getCurrentEmail())

            view.uiEvents.ofType(ProfileUiEvent.FocusChange.Email::class.java)
                .subscribeSafe { focusChange ->
                    handleFocusChange(
                        focusChange.hasFocus,
                        { validateEmailField(focusChange.value) },
                        { view.hideEmailError() }
                    )
                }
                .also { addSubscription(it) }
        }

        // Until this emits, currentDynamicFields is empty. During that time every demographic
        // change counts as dirty, and validateAllInputs checks no demographic fields.
        interactor.getDemographicFields()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                currentDynamicFields = it
                view.displayDynamicFields(it)
            }
            .also { addSubscription(it) }

        // All value-change events, both email and demographic, go through handleValueChange.
        view.uiEvents.ofType(ProfileUiEvent.ValueChange::class.java)
            .subscribeSafe { change ->
                handleValueChange(change)
            }
            .also { addSubscription(it) }

        view.uiEvents.ofType(ProfileUiEvent.FocusChange.Demographics::class.java)
            .subscribeSafe { focusChange ->
                handleFocusChange(
                    focusChange.hasFocus,
                    { validateDemographicField(focusChange.key, focusChange.value) },
                    { view.hideDemographicError(focusChange.key) }
                )
            }
            .also { addSubscription(it) }

        // Each subscription is registered through addSubscription.
        view.viewStarted.subscribeSafe {
            interactor.logViewStarted(view.screen)
        }.also { addSubscription(it) }

        view.viewStopped.subscribeSafe {
            interactor.logViewStopped(view.screen)
        }.also { addSubscription(it) }
    }

    /**
     * An empty newEmail does not count as an unsaved change.
     */
    override fun hasUnsavedChanges(): Boolean {
        return demographicsChanges.isNotEmpty() || !newEmail.isNullOrEmpty()
    }

    override fun logChanges() {
        // toMap passes a copy, so later edits to demographicsChanges do not alter what was handed
        // to the logger.
        interactor.logSavedProfile(demographicsChanges.toMap(), newEmail)
    }
}
