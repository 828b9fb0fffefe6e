/*
 * Declares the sign-in/sign-up holder's view, interactor and routing, and how the presenter gets
 * the last two. The Module returns the interactor or routing already held by its BaseModule
 * companion when one is set, and otherwise a new default instance.
 */
package it.quanolio.shopping.ui.signup.holder

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

interface SignInSignUpActivityContract {

    interface View : ViperView {
        /**
         * Nullable in the contract; the activity overrides it with a non-null PublishSubject.
         */
        val uiEvents: Observable<UiEvent>?

        /** Index of the last step page; completing it ends the flow. */
        val lastPage: Int

        fun setupSingInFlow(requiresPhone: Boolean)
        fun setupSingUpFlow(requiresPhone: Boolean)
        fun setupFacebookSignInFlowHasPhoneNumber()
        fun setupFacebookSignInFlowNoPhoneNumber()
        fun addPhoneNumber()
        fun scrollToNextPage()
        fun hideBottomNavigation()
        fun showLoading()
        fun hideLoading()
        fun showError(message: String)
    }

    interface Interactor : ViperRxInteractor {
        val organization: Organization

        /** True when required demographics are still unset. */
        fun checkDemographics(): Single<Boolean>
        fun logLoggedIn()
    }

    interface Routing : ViperRxRouting<Activity> {
        fun handleBackNavigation()
        /**
         * hasUnsetDemographics has the meaning of checkDemographics' result: true when required
         * fields are still unset.
         */
        fun proceedToActivity(hasUnsetDemographics: Boolean)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = interactor ?: SignInSignUpActivityInteractor()
            override fun routing(): Routing = routing ?: SignInSignUpActivityRouting()
        }
    }
}
