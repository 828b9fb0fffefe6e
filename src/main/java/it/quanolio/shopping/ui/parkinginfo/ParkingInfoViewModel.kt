/*
 * Loads the user's dynamic demographic fields as soon as it is created, picks out the license
 * plate entry and exposes a state that shows a register or update button. The found field is kept
 * so that a later button press can log the matching analytics event and navigate with the field
 * serialized to JSON. A load failure, or a list without the plate entry, shows the shared server
 * error dialog. That dialog's positive button retries the load and its negative button closes it.
 */
package it.quanolio.shopping.ui.parkinginfo

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.haValue
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.dialogs.ErrorDialogDelegate
import it.quanolio.shopping.ui.dialogs.ErrorDialogTypes
import it.quanolio.shopping.ui.dialogs.IErrorDialogDelegate
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.subscribeSafe
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ParkingInfoViewModel(
    private val emptyText: String,
    private val demographicsRepository: IDemographicsRepository,
    private val eventsLogger: IEventsLogger,
    private val getString: IGetStringUseCase,
    private val gson: Gson,
) : NavigationViewModel<ParkingInfoDestinations>(), IErrorDialogDelegate {

    /**
     * Set only by a successful load, and while it is null button presses are ignored.
     */
    private var _licensePlateField: DynamicField? = null

    private val errorDialogDelegate = ErrorDialogDelegate(getString)
    override val errorDialogState: StateFlow<AlertDialogState>
        get() = errorDialogDelegate.errorDialogState

    private val _uiState = MutableStateFlow(ParkingInfoState())
    val uiState = _uiState.asStateFlow()

    init {
        fetchData()
    }

    /**
     * Runs at init and again on each retry; a later success overwrites the stored field and the
     * whole state, and closes any open error dialog.
     */
    private fun fetchData() {
        demographicsRepository.getDynamicDemographics().subscribeSafe(
            { dynamicFields ->
                dynamicFields.find { it.key == "LICENSE_PLATE" }?.let { placeField ->
                    _licensePlateField = placeField
                    _uiState.value = ParkingInfoState(
                        showButton = true,
                        buttonText = getButtonText(placeField.haValue()),
                        emptyText = emptyText
                    )
                    // Closes an error dialog left over from a failed earlier attempt once a retry
                    // succeeds.
                    dismissServerErrorDialog()
                } ?: showServerErrorDialog()
            },
            { showServerErrorDialog() },
        )
    }

    /**
     * A true haValue result gives the update label and false gives the register label.
     */
    private fun getButtonText(isUpdate: Boolean) =
        if (isUpdate) {
            getString(R.string.update_license_plate)
        } else {
            getString(R.string.register_license_plate)
        }

    private fun goToAddLicensePlate() {
        _licensePlateField?.let {
            val buttonTrackingEnum = if (it.haValue()) {
                AnalyticsEvent.TypeEnum.CLICKED_UPDATE_LICENSE_PLATE
            } else {
                AnalyticsEvent.TypeEnum.CLICKED_REGISTER_LICENSE_PLATE
            }

            eventsLogger.logSimpleEvent(buttonTrackingEnum)

            // The explicit TypeToken type makes Gson serialize by DynamicField's declared type,
            // and the resulting JSON string is what the destination carries.
            val dynamicFieldSerialized = gson.toJson(it, object : TypeToken<DynamicField>() {}.type)

            emitNavigationEvent(
                ParkingInfoDestinations.AddLicensePlate(
                    dynamicField = dynamicFieldSerialized,
                    screenEnum = AnalyticsEvent.ScreenEnum.PARKING_INFO
                )
            )
        }
    }

    fun onViewEvent(event: ParkingInfoUiEvent) {
        when (event) {
            is ParkingInfoUiEvent.AddLicensePlateClicked -> goToAddLicensePlate()
            is ParkingInfoUiEvent.DialogButtonClicked -> {
                // Button presses from any other dialog type are ignored.
                if (event.dialogType == ErrorDialogTypes.SERVER_ERROR) {
                    when (event.dialogButtonType) {
                        // Positive retries the whole load instead of only closing the dialog.
                        DialogButtonType.Positive -> fetchData()
                        DialogButtonType.Negative -> dismissServerErrorDialog()
                    }
                }
            }
        }
    }

    override fun dismissServerErrorDialog() {
        errorDialogDelegate.dismissServerErrorDialog()
    }

    override fun showServerErrorDialog() {
        errorDialogDelegate.showServerErrorDialog()
    }

}
