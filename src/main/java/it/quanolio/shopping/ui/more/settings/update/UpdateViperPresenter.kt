package it.quanolio.shopping.ui.more.settings.update

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import it.quanolio.shopping.util.subscribeSafe

/**
 * Save and back handling shared by the settings screens. Save validates every input, logs the
 * changes and updates; back with unsaved changes asks first.
 */
abstract class UpdateViperPresenter<V : UpdateView, I : ViperRxInteractor, R : BackHandlingRouting> :
    BaseRxPresenter<V, I, R>() {

    abstract fun attemptUpdate()

    abstract fun validateAllInputs(): Boolean

    abstract fun hasUnsavedChanges(): Boolean

    abstract fun logChanges()

    override fun attachView(view: V) {
        super.attachView(view)
        updateSaveButton()

        addSubscription(view.saveClicks.subscribeSafe {
            if (validateAllInputs()) {
                logChanges()
                attemptUpdate()
            }
        })
        addSubscription(view.backClicks.subscribeSafe {
            if (hasUnsavedChanges()) view.showUnsavedChangesDialog() else routing.goBack()
        })
        addSubscription(view.discardChangesClicks.subscribeSafe { routing.goBack() })
    }

    /**
     * Save is enabled only while there are unsaved changes.
     */
    fun updateSaveButton() {
        if (hasUnsavedChanges()) view?.enableSaveButton() else view?.disableSaveButton()
    }

    /**
     * Gaining focus hides the field's error; losing it validates the field.
     */
    fun handleFocusChange(hasFocus: Boolean, validate: () -> Boolean, hideError: () -> Unit) {
        if (hasFocus) hideError() else validate()
    }
}
