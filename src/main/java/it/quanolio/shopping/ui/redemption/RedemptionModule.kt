package it.quanolio.shopping.ui.redemption

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The redemption ticket's view model, built with the ticket's config, and its timer.
 */
val redemptionModule = module {
    factory<ITimerUseCase> { TimerUseCase() }
    viewModel { (config: RedemptionConfirmationConfig) ->
        RedemptionSuccessViewModel(config, get(), get(), get(), get())
    }
}
