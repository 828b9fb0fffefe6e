/*
 * Defines the profile settings screen's contract. The View exposes user events, lifecycle subjects
 * and methods for showing dynamic fields, the email and errors. The Interactor loads demographic
 * fields, the guest and the current email, and runs the updates as Singles. It also turns failures
 * into per-field error messages and logs analytics. Module returns the injected implementations or
 * the defaults.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import android.content.Context
import android.os.Bundle
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.more.settings.update.BackHandlingRouting
import it.quanolio.shopping.ui.more.settings.update.UpdateView
import it.quanolio.shopping.util.events.AnalyticsEvent

interface ProfileSettingsContract {

    interface View : UpdateView {

        val screen: AnalyticsEvent.ScreenEnum

        /**
         * The view emits start and stop signals on these subjects, and subscribers receive them as
         * Int values.
         */
        val viewStopped: PublishSubject<Int>

        val viewStarted: PublishSubject<Int>

        override fun getContext(): Context

        val uiEvents: Observable<UiEvent>

        override fun getArgs(): Bundle

        fun displayDynamicFields(fields: List<DynamicField>)

        fun showEmailError(errorMessageTranslationKey: String)

        fun hideEmailError()

        fun hideEmailField()

        fun hideDemographicError(key: String)

        /**
         * The error is keyed by field key and carries a translation key, not display text, for
         * that field only.
         */
        fun showDemographicError(key: String, errorMessageTranslationKey: String)

        fun setCurrentEmail(email: String)
    }

    interface Interactor : ViperRxInteractor {

        override fun attach()

        override fun detach(viewRecreated: Boolean)

        fun shouldHideEmailField(): Boolean

        /**
         * Values may be null. The Single emits the resulting list of dynamic fields.
         */
        fun updateDemographics(demographics: Map<String, String?>): Single<List<DynamicField>>

        /**
         * The field parameter defaults to null, so callers can pass only the change.
         */
        fun getFieldLocalErrors(change: ProfileUiEvent.ValueChange, field: DynamicField? = null): List<String>

        /**
         * Builds a String-to-String map from the given field names and the failure.
         */
        fun getServerValidationErrors(fields: List<String>, error: Throwable): Map<String, String>

        fun getCurrentEmail(): String

        fun updateEmail(email: String): Single<Guest>

        fun getDemographicFields(): Single<List<DynamicField>>

        fun logViewStarted(screen: AnalyticsEvent.ScreenEnum)

        fun logViewStopped(screen: AnalyticsEvent.ScreenEnum)

        /**
         * Takes the error map and the new email, which is null when there is none.
         */
        fun logSavedProfile(errors: Map<String, String?>, newEmail: String?)

        fun logGuestUpdated()

        fun refreshGuest(): Single<Guest>

        fun saveUpdatedGuest(guest: Guest)
    }

    interface Routing : BackHandlingRouting {

        override fun attach(host: ContextHolder)

        override fun detach(viewRecreated: Boolean)

        override fun isContextAttached(): Boolean

        override fun getRelatedContext(): Context?
    }

    class Module {

        // Uses an injected instance when one is set, otherwise the default implementation
        companion object : BaseModule<Interactor, Routing>() {

            /**
             * Without an injected instance, every call creates a new default interactor, and
             * routing() works the same way.
             */
            override fun interactor(): Interactor {
                return interactor ?: ProfileSettingsInteractor()
            }

            override fun routing(): Routing {
                return routing ?: ProfileSettingsRouting()
            }
        }
    }
}
