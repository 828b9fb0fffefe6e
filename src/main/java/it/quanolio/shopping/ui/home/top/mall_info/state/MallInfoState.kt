package it.quanolio.shopping.ui.home.top.mall_info.state

import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.ui.common.state.UiState

/**
 * What the mall info header shows: today's hours of one group with the parking or visit-us button,
 * several groups, loading, or the error with whether parking is offered.
 */
sealed class MallInfoState : UiState {
    object LoadingOpeningHoursState : MallInfoState()
    data class OpeningHoursAndParkingState(val openingHours: OpeningHoursModel) : MallInfoState()
    data class OpeningHoursAndVisitUsState(val openingHours: OpeningHoursModel) : MallInfoState()
    data class MultipleOpeningHoursAndParkingState(val openingHours: List<OpeningHoursModel>) : MallInfoState()
    data class MultipleOpeningHoursState(val openingHours: List<OpeningHoursModel>) : MallInfoState()
    data class ErrorState(val error: Throwable, val hasParking: Boolean) : MallInfoState()
}
