/*
 * Keeps the password-change form's state and sends the new password when the user saves. The
 * view's event stream feeds it: value changes update a map of field texts and refresh the save
 * button, and focus changes run validation or hide that field's error. Validation reads both
 * fields from the same map. The update call runs off the main thread and reports progress, success
 * or error back to the view as toasts.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.settings.UpdateToastType
import it.quanolio.shopping.ui.more.settings.update.UpdateViperPresenter
import it.quanolio.shopping.util.subscribeSafe

class PasswordUpdatePresenter : UpdateViperPresenter<PasswordUpdateContract.View, PasswordUpdateContract.Interactor, PasswordUpdateContract.Routing>() {

    /**
     * Holds only non-empty texts, keyed by field. A blank field has no entry, so a missing key
     * means the field is empty.
     */
    private val passwordFieldsChanges = mutableMapOf<PasswordFieldKey, String>()

    override fun attachView(view: PasswordUpdateContract.View) {
        super.attachView(view)

        // Handle value changes
        val valueChanges = view.uiEvents
            .ofType<PasswordUiEvent.ValueChange>()

        addSubscription(valueChanges.subscribeSafe { change ->
            handleValueChange(change)
        })

        // Handle focus changes
        val focusChanges = view.uiEvents
            .ofType<PasswordUiEvent.FocusChange>()

        // Passes validation and error-hiding callbacks to the base focus handling instead of
        // acting on the focus state here.
        addSubscription(focusChanges.subscribeSafe { event ->
            handleFocusChange(event.hasFocus, { validateInput(event.key) }, { view.hideInputError(event.key) })
        })
    }

    /**
     * Clearing a field gives an empty value, which counts as not dirty and removes that key from
     * the map.
     */
    private fun propertyIsDirty(change: PasswordUiEvent.ValueChange) =
        !change.value.isNullOrEmpty()

    /**
     * Only the first password field counts, so text typed in the repeat field alone reports no
     * unsaved changes.
     */
    override fun hasUnsavedChanges() =
        passwordFieldsChanges[PasswordFieldKey.PASSWORD].isNullOrEmpty().not()

    override fun logChanges() {
        interactor.logSavedPassword()
    }

    fun validateInput(key: PasswordFieldKey): Boolean {
        val passwordValid = when (key) {
            PasswordFieldKey.PASSWORD -> (interactor.isPasswordValid(passwordFieldsChanges[PasswordFieldKey.PASSWORD]))
            // The repeat field is checked against the first field, so it needs both entries, and
            // either one may be null.
            PasswordFieldKey.PASSWORD_REPEAT -> interactor.isPasswordRepeatValid(
                passwordFieldsChanges[PasswordFieldKey.PASSWORD],
                passwordFieldsChanges[PasswordFieldKey.PASSWORD_REPEAT]
            )
        }

        if (passwordValid.not()) view?.showInputError(key) else view?.hideInputError(key)

        return passwordValid
    }

    override fun attemptUpdate() {
        // With no password entry nothing is sent and the view is not touched.
        passwordFieldsChanges[PasswordFieldKey.PASSWORD]?.let { password ->
            addSubscription(interactor.updatePassword(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // The save button stays disabled while the request is running, and doFinally
                    // turns it back on after either success or error.
                    view?.disableSaveButton()
                    view?.showUpdateToast(UpdateToastType.UPDATING, R.string.loading)
                }
                .doFinally {
                    view?.enableSaveButton()
                }
                .subscribe({
                    view?.clearInputFields()
                    view?.showUpdateToast(UpdateToastType.SUCCESS, R.string.password_changed_message)
                }) {
                    view?.showUpdateToast(UpdateToastType.ERROR, R.string.error_occurred)
                })
        }
    }

    private fun handleValueChange(change: PasswordUiEvent.ValueChange) {
        if (propertyIsDirty(change)) {
            passwordFieldsChanges[change.key] = change.value
        } else {
            passwordFieldsChanges.remove(change.key)
        }

        updateSaveButton()
    }

    override fun validateAllInputs() =
        listOf(PasswordFieldKey.PASSWORD, PasswordFieldKey.PASSWORD_REPEAT).map { validateInput(it) }.all { it }

    override fun createInteractor() = PasswordUpdateContract.Module.interactor()

    override fun createRouting() = PasswordUpdateContract.Module.routing()
}
