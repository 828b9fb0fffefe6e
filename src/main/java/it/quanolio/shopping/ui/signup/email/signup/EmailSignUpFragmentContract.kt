/*
 * Declares the sign-up module's view, interactor and routing interfaces, plus the module that
 * supplies the last two. The view exposes the form's inputs and its hooks for errors and loading.
 * The interactor creates a guest from credentials as an Rx Single, checks an email's format and
 * returns the organization. Routing only restates the library's attach, detach and context
 * members. Module returns the stored interactor or routing when present, otherwise a new instance.
 */
package it.quanolio.shopping.ui.signup.email.signup

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

import io.reactivex.Single

import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.ui.base.BaseModule

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

/**
 * Contract between [EmailSignUpFragmentRouting], [EmailSignUpFragmentInteractor] and
 * [EmailSignUpFragmentPresenter]
 */
interface EmailSignUpFragmentContract {

    interface View : ViperView {
        override fun getArgs(): Bundle?

        override fun getContext(): Context

        fun getEmail(): String

        fun getPassword(): String

        fun getRepeatPassword(): String

        fun hideLoading()

        fun showEmailBlankError()

        fun showEmailNotValidError()

        fun showLoading()

        fun showPasswordBlankError()

        fun showPasswordLengthError()

        fun showPasswordsDontMatchError()

        fun showRepeatPasswordBlankError()

        fun showEmailTakenErrorDialog()

        fun showGenericErrorDialog(throwable: Throwable)
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()

        /**
         * Success and failure both arrive through the Single, not as a return value or a thrown
         * exception.
         */
        fun createGuest(credentials: SignUpCredentials): Single<Guest>

        override fun detach(retainInstance: Boolean)

        fun verifyEmailPatter(email: String): Boolean

        fun getOrganization(): Organization
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(context: ContextHolder)

        override fun detach(retainInstance: Boolean)

        override fun getRelatedContext(): Context?

        override fun isContextAttached(): Boolean
    }

    class Module {
        companion object : BaseModule<EmailSignUpFragmentContract.Interactor, EmailSignUpFragmentContract.Routing>() {
            /**
             * While the inherited interactor is null, each call builds a fresh instance, because
             * this getter does not store it; routing below works the same way.
             */
            override fun interactor(): EmailSignUpFragmentContract.Interactor
                = interactor ?: EmailSignUpFragmentInteractor()

            override fun routing(): EmailSignUpFragmentContract.Routing
                = routing ?: EmailSignUpFragmentRouting()
        }
    }
}
