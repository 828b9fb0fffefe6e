package it.quanolio.shopping.ui.signup

import io.reactivex.Observable

import it.quanolio.shopping.ui.common.event.UiEvent

import io.reactivex.subjects.PublishSubject

/**
 *  Defines manager that is responsible for saving the login/sign up information
 *  and signals events.
 */
interface ISignInSignUpManager {

    /**
     * A step whose data was never set leaves its value "".
     */
    var email: String

    var password: String

    var lastDigitsOfThePhoneNumber: String

    var phoneNumber: String

    var fbToken: String

    val signInEvents: PublishSubject<UiEvent>

    fun onNextEvent(): Observable<SignUpEvent.OnNextEvent>

    fun clear()
}
