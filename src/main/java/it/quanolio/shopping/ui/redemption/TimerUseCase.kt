/*
 * Produces a cold flow of timer ticks, one per second, that never completes and ends only when its
 * collector is cancelled.
 */
package it.quanolio.shopping.ui.redemption

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class TimerUseCase : ITimerUseCase {

    // Counts down from the configured timer, or up from zero when there is none.
    override fun invoke(initialTimerValue: Int?): Flow<RedemptionTimerState> {
        val counterDirection = if (initialTimerValue != null) {
            CounterDirection.Decremental
        } else {
            CounterDirection.Incremental
        }
        return flow {
            var counter = initialTimerValue ?: 0
            while (true) {
                when (counterDirection) {
                    // The counter moves before each emit, so a timer of 10 first emits 9 and
                    // reaches -1, the first inactive tick, on the eleventh tick; without a timer
                    // the first tick is 1.
                    CounterDirection.Decremental -> counter--
                    CounterDirection.Incremental -> counter++
                }
                emit(
                    RedemptionTimerState(
                        isActive = counter >= 0,
                        timerSecondsCount = counter,
                    ),
                )
                delay(1000L)
            }
        }
    }
}
