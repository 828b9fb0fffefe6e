/*
 * Defines the contract for the post reservation flow, with dialogs, the request call and
 * navigation split across View, Interactor and Routing. The View reports user actions as
 * Observables and offers one method per dialog. The presenter subscribes to those streams, asks
 * the Interactor about login state and stored consent, sends the request through it, and then
 * calls back into the View or into Routing. Module supplies the Interactor and Routing, using
 * whatever the BaseModule getters return and building a new Reservations implementation when they
 * return null.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import it.quanolio.shopping.api.model.conversation.Conversation
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.posts.reservations.models.ReserveDialogBundle
import it.quanolio.shopping.ui.posts.reservations.models.ReservePostDialogAnswersBundle
import it.quanolio.shopping.ui.posts.reservations.models.SubmitRequestDialogBundle
import java.util.HashMap

interface ReservationsContract {

    interface View : ViperView {

        /**
         * Emits the user's answers once they agree to share contact details; the presenter stores
         * the consent and then submits using this bundle.
         */
        val consentAgreementClicked: Observable<ReservePostDialogAnswersBundle>
        val consentRefusalClicked: Observable<Context>
        /**
         * The Int payload is ignored by the presenter; only the emission matters.
         */
        val goToReservationsClicked: Observable<Int>
        /**
         * Any emission cancels the reservation request in flight, so neither the success dialog
         * nor the error dialog follows.
         */
        val loadingDialogDismissed: Observable<Int>
        /**
         * Triggers the presenter's detach, which cancels requests before detaching the view.
         */
        val parentDestroyed: Observable<Int>
        val reserveItemConfirmationClicked: Observable<ReservePostDialogAnswersBundle>
        val retryReservingItemClicked: Observable<ReservePostDialogAnswersBundle>
        /**
         * Must emit before the other streams are used, because the presenter stores this post and
         * later handlers read its id and name.
         */
        val startReservationProcess: Observable<RowItem.Post>

        override fun getArgs(): Bundle
        override fun getContext(): Context

        fun dismissWaitingForResponseDialog()
        fun parentDestroyed()
        fun showInitialReservationDialog(bundle: ReserveDialogBundle)
        fun showLogInToReserveDialog()
        fun showShareGuestConsentRequestDialog(bundle: ReservePostDialogAnswersBundle)
        fun showSubmitRequestErrorDialog(bundle: ReservePostDialogAnswersBundle)
        fun showSubmitRequestSuccessDialog(bundle: SubmitRequestDialogBundle)
        fun showWaitingForResponseDialog()
        fun startReservationProcess(post: RowItem.Post)
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(retainInstance: Boolean)

        fun getString(@StringRes resId: Int): String
        fun logConsentRejection(context: Context, postDataObject: RowItem.Post)
        fun markedAsReadMsg(postId: Int)
        fun saveUserContantConsent()
        /**
         * A null or empty parameters map is left out of the request body.
         */
        fun submitRequest(
            postId: Int,
            parameters: HashMap<String, String>?,
            message: String,
            context: Context
        ): Observable<Conversation>

        fun userAgreedToShareContact(): Boolean
        fun userLoggedIn(): Boolean

    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(activityProvider: ContextHolder)
        override fun detach(retainInstance: Boolean)

        override fun getRelatedContext(): Context?
        override fun isContextAttached(): Boolean
        fun goToReservations()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Falls back to a new ReservationsInteractor on each call for which getInteractor()
             * returns null.
             */
            override fun interactor(): Interactor = getInteractor() ?: ReservationsInteractor()
            override fun routing(): Routing = getRouting() ?: ReservationsRouting()
        }
    }
}
