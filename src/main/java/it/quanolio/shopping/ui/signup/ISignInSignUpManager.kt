package it.quanolio.shopping.ui.signup

import io.reactivex.p_2

import it.quanolio.shopping.ui.common.event.UiEvent

import w6.b

/**
 *  Defines manager that is responsible for saving the login/sign up information
 *  and signals events.
 */
interface ISignInSignUpManager {

    /**
     * Every value here is nullable; callers must handle a step whose data was never set.
     */
    var email: String?

    var password: String?

    var lastDigitsOfThePhoneNumber: String?

    var phoneNumber: String?

    var fbToken: String?

    val signInEvents: b<UiEvent>

    fun onNextEvent(): p_2<SignUpEvent.OnNextEvent>

    fun clear()
}
