/*
 * Checks a new password and its repetition, sends the password to the guest repository as a
 * one-field update map, and logs the saved-profile event. A null password counts as length zero,
 * so it never passes isPasswordValid.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PasswordUpdateInteractor : BaseRxInteractor(), PasswordUpdateContract.Interactor, KoinComponent {

    /**
     * Koin resolves this lazily on first use, so the repository must be registered before
     * updatePassword runs.
     */
    private val guestRepository: IGuestRepository by inject()

    /**
     * At least 8 characters, as for signing up.
     */
    override fun isPasswordValid(password: String?): Boolean = (password?.length ?: 0) >= MIN_PASSWORD_LENGTH

    /**
     * A null repeat fails even when the password is also null. Otherwise this is plain equality,
     * so "abc" and "abc" pass here, because the length rule lives only in isPasswordValid.
     */
    override fun isPasswordRepeatValid(password: String?, passwordRepeat: String?): Boolean =
        passwordRepeat != null && passwordRepeat == password

    /**
     * PUT guests/me with the new password; the stored guest is replaced by the answer.
     */
    override fun updatePassword(password: String): Single<Guest> =
        guestRepository.updateGuest(mapOf("password" to password))

    override fun logSavedPassword() {
        Events.savedProfile("password")
    }

    companion object {
        const val MIN_PASSWORD_LENGTH = 8
    }
}
