/*
 * Declares the VIPER contract for the profile settings buttons. The view publishes
 * ProfileButtonsUiEvent values through uiEvents and offers the dialogs and the delete-button
 * toggle. The routing navigates to password change, data sharing and the archive request. The
 * interactor holds the log calls, profile deletion, sign-out and the confirmation and org-name
 * strings. The Module companion supplies an interactor and routing to whoever builds the screen.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import android.app.Activity
import android.content.Context
import android.os.Bundle
import io.reactivex.Completable
import io.reactivex.Observable
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.more.settings.UpdateToastView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface ProfileButtonsContract {

    interface View : ViperView, UpdateToastView {
        val uiEvents: Observable<ProfileButtonsUiEvent>

        override fun getContext(): Context
        override fun getArgs(): Bundle

        fun showProfileDeleteConfirmationDialog()
        fun showProfileDeleteDialog()
        fun showRequestArchiveDialog()

        fun showSigningOutDialog()
        /**
         * Toggles the positive button of the dialog opened by showProfileDeleteDialog, so that
         * dialog must already exist.
         */
        fun setProfileDeleteDialogButtonState(enabled: Boolean)
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToChangePassword()
        fun goToDataSharing()
        /**
         * The email is passed in by the caller; routing does not look it up itself.
         */
        fun goToRequestArchive(email: String)

        override fun getRelatedContext(): Context?
        override fun isContextAttached():Boolean

        override fun attach(view: ContextHolder)
        override fun detach(saveState: Boolean)
    }

    interface Interactor : ViperRxInteractor {

        fun logDeleteProfileClicked()

        fun logRequestArchiveClicked()
        fun logRequestArchiveSend()

        /**
         * Returned as a Completable, so the caller's subscription decides when deletion runs and
         * sees its success or error.
         */
        fun deleteProfile(): Completable
        fun signOut()

        override fun attach()
        override fun detach(saveState: Boolean)

        fun getConfirmationString(): String

        fun getOrgName(): String
    }

    class Module {
        // Uses the set interactor/routing if present, otherwise the default implementations
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * When nothing is set, each call constructs a fresh default instance, so two calls do
             * not share one interactor or routing.
             */
            override fun interactor(): Interactor = this.interactor ?: ProfileButtonsInteractor()
            override fun routing(): Routing = this.routing ?: ProfileButtonsRouting()
        }
    }
}
