/*
 * Declares the password-update contract on top of the shared settings-screen pieces. The view adds
 * per-field events, error display and clearing. The interactor validates the password and its
 * repeat, updates it as a Single of Guest and logs the save. Routing adds nothing to
 * BackHandlingRouting. Module's companion falls back to a new PasswordUpdateInteractor or
 * PasswordUpdateRouting when BaseModule holds none.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.more.settings.update.BackHandlingRouting
import it.quanolio.shopping.ui.more.settings.update.UpdateView

interface PasswordUpdateContract {

    interface View : UpdateView {
        val uiEvents: Observable<PasswordUiEvent>
        fun showInputError(key: PasswordFieldKey)
        fun hideInputError(key: PasswordFieldKey)
        fun clearInputFields()
    }

    interface Interactor : ViperRxInteractor {
        fun isPasswordValid(password: String?): Boolean
        fun isPasswordRepeatValid(password: String?, passwordRepeat: String?): Boolean
        fun updatePassword(password: String): Single<Guest>
        fun logSavedPassword()
    }

    interface Routing : BackHandlingRouting

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = Companion.interactor ?: PasswordUpdateInteractor()
            override fun routing(): Routing = Companion.routing ?: PasswordUpdateRouting()
        }
    }
}
