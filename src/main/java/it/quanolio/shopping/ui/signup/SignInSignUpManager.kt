/*
 * Holds the sign-in and sign-up form fields as mutable state that defaults to empty strings, plus
 * a subject for UI events. clear resets the fields but leaves the subject and its subscribers in
 * place.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.Observable
import it.quanolio.shopping.ui.common.event.UiEvent
import io.reactivex.subjects.PublishSubject

class SignInSignUpManager : ISignInSignUpManager {

    override var email: String = ""
    override var password: String = ""
    override var fbToken: String = ""
    override var phoneNumber: String = ""
    override var lastDigitsOfThePhoneNumber: String = ""
    override val signInEvents: PublishSubject<UiEvent> = PublishSubject.create()

    override fun clear() {
        email = ""
        password = ""
        fbToken = ""
        phoneNumber = ""
        lastDigitsOfThePhoneNumber = ""
    }

    /**
     * Filters the shared subject so subscribers see only OnNextEvent values.
     */
    override fun onNextEvent(): Observable<SignUpEvent.OnNextEvent> =
        signInEvents.ofType(SignUpEvent.OnNextEvent::class.java)
}
