package it.quanolio.shopping.ui.redemption

import kotlinx.coroutines.flow.Flow

/**
 * A once-a-second redemption timer: down from initialTimerValue, or up from zero without one.
 */
internal interface ITimerUseCase {
    operator fun invoke(initialTimerValue: Int?): Flow<RedemptionTimerState>
}
