package it.quanolio.shopping.ui.more.settings.update.profile

import android.util.Patterns
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.exceptions.getErrorMessageOnce
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException

class ProfileSettingsInteractor :
    BaseRxInteractor(),
    ProfileSettingsContract.Interactor,
    KoinComponent {
    private val demographicsRepository: IDemographicsRepository by inject()
    private val guestRepo: IGuestRepository by inject()
    private val api: IQuanolioApi by inject()
    private val aggregateTracker: IAggregateTracker by inject()
    private val appStrategies: AppStrategiesFactory by inject()

    /** @see ProfileSettingsContract.Interactor.logGuestUpdated */
    override fun logGuestUpdated() = aggregateTracker.guestUpdated()

    /** @see ProfileSettingsContract.Interactor.logSavedProfile */
    override fun logSavedProfile(
        updatedInputs: Map<String, String?>,
        updatedEmail: String?
    ) {
        // The keys are copied so "email" can be appended without touching updatedInputs. For
        // example, {"age", "city"} plus a non-null email gives [age, city, email].
        val savedFields = updatedInputs.keys.toMutableList()
            .apply { if (updatedEmail != null) add("email") }
        // The result is joined with commas and no spaces. An empty map with a null email sends an
        // empty string.
        Events.savedProfile(savedFields.joinToString(","))
    }

    /** @see ProfileSettingsContract.Interactor.shouldHideEmailField */
    override fun shouldHideEmailField(): Boolean =
        appStrategies.hideEmailField

    /** @see ProfileSettingsContract.Interactor.logViewStarted */
    override fun logViewStarted(screen: AnalyticsEvent.ScreenEnum) =
        Events.startView(screen)

    /** @see ProfileSettingsContract.Interactor.logViewStopped */
    override fun logViewStopped(screen: AnalyticsEvent.ScreenEnum) =
        Events.stopView(screen)

    /** @see ProfileSettingsContract.Interactor.getCurrentEmail */
    override fun getCurrentEmail(): String =
        guestRepo.getLocalGuest()?.email.orEmpty()

    /** @see ProfileSettingsContract.Interactor.updateEmail */
    override fun updateEmail(updatedEmail: String): Single<Guest> =
        api.updateGuestProperties(
            mapOf("email" to updatedEmail)
        )

    /** @see ProfileSettingsContract.Interactor.updateDemographics */
    override fun updateDemographics(updatedInputs: Map<String, String?>): Single<List<DynamicField>> =
        demographicsRepository.sendDemographics(updatedInputs.mapValues { it.value.orEmpty() })

    /** @see ProfileSettingsContract.Interactor.getDemographicFields */
    override fun getDemographicFields(): Single<List<DynamicField>> =
        demographicsRepository.getDynamicDemographics()

    /** @see ProfileSettingsContract.Interactor.refreshGuest */
    override fun refreshGuest(): Single<Guest> =
        guestRepo.refreshGuest()

    /** @see ProfileSettingsContract.Interactor.saveUpdatedGuest */
    override fun saveUpdatedGuest(updatedGuest: Guest) =
        guestRepo.setLocalGuest(updatedGuest)

    /**
     * Get the local errors for the specified input field, if any.
     *
     * @param inputChange Input change to be validated locally.
     * @param field Dynamic field data, or null if that's for the email field.
     * @return List of errors, empty if everything is fine.
     */
    override fun getFieldLocalErrors(inputChange: ProfileUiEvent.ValueChange, field: DynamicField?): List<String> {
        val app = QuanolioApplication.appContext
        val errors = mutableListOf<String>()

        when (inputChange) {
            is ProfileUiEvent.ValueChange.Demographics -> {
                // Validate changed demographic field
                field?.validation?.forEach { validation ->
                    when (validation.validate(inputChange.value)) {
                        // Passing rules add nothing, and each failing rule adds its own message,
                        // so one value can yield several errors. A null field or null validation
                        // list yields none.
                        true -> {}
                        else -> errors += validation.getErrorMessage(app)
                    }
                }
            }
            is ProfileUiEvent.ValueChange.Email -> {
                // Validate changed email address
                if (!Patterns.EMAIL_ADDRESS.matcher(inputChange.value).matches())
                    // Uses Android's Patterns.EMAIL_ADDRESS, so an empty value fails. The field
                    // argument is ignored for email.
                    errors += app.getString(R.string.invalid_email)
            }
        }

        return errors
    }

    /**
     * Retrieve the server errors for the given field keys, if any.
     *
     * @param allKeys Keys of all fields that were modified.
     * @param throwable Throwable sent by the server.
     * @return Map of field keys to their errors, empty if everything is fine.
     */
    override fun getServerValidationErrors(allKeys: List<String>, throwable: Throwable): Map<String, String> {
        // Errors that are not HTTP errors, such as network failures, produce no per-field errors.
        if (throwable !is HttpException) return emptyMap()
        val app = QuanolioApplication.appContext

        // A key counts as failed when the server's error message contains it anywhere. Keys that
        // are not mentioned are left out of the result.
        return allKeys
            .filter {
                // Check if the error message contains the key of the field
                throwable.getErrorMessageOnce().contains(it)
            }
            .associateWith {
                // For example, with allKeys [email, age] and a message naming only "email", the
                // result is {email: email_already_taken}. Any other key gets the generic
                // invalid-input text.
                when (it) {
                    "email" -> app.getString(R.string.email_already_taken)
                    else -> app.getString(R.string.invalid_input_data)
                }
            }
    }
}
