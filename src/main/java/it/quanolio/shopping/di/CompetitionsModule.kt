/*
 * Registers the Koin bindings for the competition feature. The repository and the lookup use case
 * are shared singletons, the participation use case is rebuilt on each injection, and the details
 * view model receives its navigator at runtime. Every other constructor argument is resolved by
 * type, so each must be bound in a loaded module or resolution fails.
 */
package it.quanolio.shopping.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import it.quanolio.shopping.domain.competition.GetCompetitionByIdUseCase
import it.quanolio.shopping.domain.competition.IGetCompetitionByIdUseCase
import it.quanolio.shopping.domain.competition.IParticipateCompetitionUseCase
import it.quanolio.shopping.domain.competition.ParticipateCompetitionUseCase
import it.quanolio.shopping.repository.CompetitionRepository
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.ui.rows.types.competitions.details.content.CompetitionDetailsContentViewModel
import it.quanolio.shopping.ui.rows.types.competitions.details.content.ICompetitionDetailsNavigator
import it.quanolio.shopping.util.RxSchedulerType

val competitionsModule =
    module {

        single<ICompetitionRepository> {
            CompetitionRepository(
                quanolioApi = get(),
                consumerApi = get(),
                cacheManager = get()
            )
        }

        single<IGetCompetitionByIdUseCase> {
            GetCompetitionByIdUseCase(
                consumerApi = get()
            )
        }

        // A factory gives each consumer a fresh instance. The scheduler is chosen by the
        // RxSchedulerType.IO qualifier, because an unqualified get() would not match a named
        // binding.
        factory<IParticipateCompetitionUseCase> {
            ParticipateCompetitionUseCase(
                ioScheduler = get(named(RxSchedulerType.IO)),
                competitionRepository = get(),
                guestRepository = get(),
                cacheCleaner = get()
            )
        }

        // Callers must pass the navigator with parametersOf when they obtain this view model, or
        // the destructured parameter cannot be resolved.
        viewModel<CompetitionDetailsContentViewModel> { (navigator: ICompetitionDetailsNavigator) ->

            CompetitionDetailsContentViewModel(
                navigator = navigator,
                getString = get(),
                participateCompetition = get(),
                getBalanceUseCase = get(),
                eventsLogger = get(),
                compositeDisposable = get()
            )
        }
    }
