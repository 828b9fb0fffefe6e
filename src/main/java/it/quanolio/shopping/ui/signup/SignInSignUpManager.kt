package it.quanolio.shopping.ui.signup

import io.reactivex.p_2
import it.quanolio.shopping.ui.common.event.UiEvent
import w6.b

/**
 * Keeps what the user entered across sign-in and sign-up steps. Unset fields hold "" and never
 * null.
 */
class SignInSignUpManager : ISignInSignUpManager {

    override var email: String = ""
    override var password: String = ""
    override var fbToken: String = ""
    override var phoneNumber: String = ""
    override var lastDigitsOfThePhoneNumber: String = ""
    override val signInEvents: b<UiEvent> = b.e()

    /**
     * Leaves signInEvents alone, so its subscribers stay attached.
     */
    override fun clear() {
        email = ""
        password = ""
        fbToken = ""
        phoneNumber = ""
        lastDigitsOfThePhoneNumber = ""
    }

    /**
     * Only OnNextEvent passes, and other events are dropped.
     */
    override fun onNextEvent(): p_2<SignUpEvent.OnNextEvent> =
        signInEvents.ofType(SignUpEvent.OnNextEvent::class.java)
}
