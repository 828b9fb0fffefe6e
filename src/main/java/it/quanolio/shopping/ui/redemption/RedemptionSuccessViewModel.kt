/*
 * Builds the redemption screen's content state from the initial config, then keeps it in step with
 * a one-second timer flow and with device roll readings. The timer flow is collected eagerly in
 * viewModelScope, and each tick can mark the redemption inactive once the count goes negative. The
 * view model registers itself as the roll listener on creation and unregisters in onCleared,
 * exposing each reading through rollState. View events log, save the redeemed id and emit
 * navigation events.
 */
package it.quanolio.shopping.ui.redemption

import androidx.lifecycle.viewModelScope
import it.quanolio.shopping.repository.IStorageRepository
import it.quanolio.shopping.sensor.rotation.DeviceRollListener
import it.quanolio.shopping.sensor.rotation.IDeviceRollMonitor
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.exhaustive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Holds all necessary state related to RedemptionSuccess screen
 */
internal class RedemptionSuccessViewModel(
    initialConfig: RedemptionConfirmationConfig,
    private val eventsLogger: IEventsLogger,
    private val deviceRollMonitor: IDeviceRollMonitor,
    private val storageRepository: IStorageRepository,
    timerUseCase: ITimerUseCase,
) : NavigationViewModel<RedemptionSuccessDestinations>(), DeviceRollListener {

    private val _redemptionState = MutableStateFlow(
        with(initialConfig) {
            RedemptionContentState(
                id = id,
                isActive = timer?.let { it >= 0 } ?: true,
                showActionButton = timer?.let { it >= 0 } ?: false,
                showTimer = showTimer,
                title = title,
                imageUrl = imageUrl,
                imageRatio = imageRatio,
                code = code,
                codeImageUrl = codeImageUrl,
                codeImageRatio = codeImageRatio,
                switchPaySuccessMessage = switchPaySuccessMessage,
            )
        },
    )
    val redemptionState: StateFlow<RedemptionContentState> = _redemptionState

    private val _rollState = MutableStateFlow(0.0)
    val rollState: StateFlow<Double> = _rollState

    /**
     * Eager sharing makes updateRedemptionState run on every tick even before the screen collects;
     * until the first tick, the placeholder reads inactive at zero.
     */
    val timerState = timerUseCase(initialConfig.timer)
        .onEach { updateRedemptionState(it) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = RedemptionTimerState(
                isActive = false,
                timerSecondsCount = 0,
            ),
        )

    private fun updateRedemptionState(state: RedemptionTimerState) {
        val currentState = _redemptionState.value
        // Only the first negative tick changes the content, because after it isActive is false and
        // later ticks fall through.
        if (state.timerSecondsCount < 0 && currentState.isActive) {
            viewModelScope.launch {
                _redemptionState.emit(
                    currentState.copy(isActive = false, showActionButton = false),
                )
            }
        }
    }

    init {
        deviceRollMonitor.registerListener(this)
    }

    override fun onCleared() {
        deviceRollMonitor.unregisterListener(this)
        super.onCleared()
    }

    /**
     * Each reading is written from a new coroutine, so rollState reflects the latest roll rather
     * than every intermediate value.
     */
    override fun onRollChange(roll: Double) {
        viewModelScope.launch {
            _rollState.emit(roll)
        }
    }

    fun onViewEvent(event: RedemptionSuccessEvent): Unit = when (event) {
        is RedemptionSuccessEvent.CloseClicked -> {
            emitNavigationEvent(RedemptionSuccessDestinations.Close)
        }

        is RedemptionSuccessEvent.PickedUpRewardClicked -> {
            eventsLogger.logPickedUpRewardClicked(
                rewardId = redemptionState.value.id,
            )
            // The id comes from the current content state, which is the same id the logger just
            // received.
            storageRepository.saveRedeemedId(id = redemptionState.value.id)
            // SuccessScreen is emitted before Close, so the success destination is requested ahead
            // of closing.
            emitNavigationEvent(RedemptionSuccessDestinations.SuccessScreen)
            emitNavigationEvent(RedemptionSuccessDestinations.Close)
        }
    }.exhaustive

    fun showDialog() {
        viewModelScope.launch {
            _redemptionState.emit(_redemptionState.value.copy(showImageCodeDialog = true))
        }
    }

    fun hideDialog() {
        viewModelScope.launch {
            _redemptionState.emit(_redemptionState.value.copy(showImageCodeDialog = false))
        }
    }
}
