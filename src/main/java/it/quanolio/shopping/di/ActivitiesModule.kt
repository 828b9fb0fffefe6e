/*
 * Registers Koin definitions for activity details: use cases that format an activity description,
 * load an activity by id and sign the user up, and the details view model that uses them.
 * Formatting and sign-up are factories, so each resolution builds a new object, while the by-id
 * loader is one shared instance. The view model gets its navigator from the caller and all other
 * collaborators from the container.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.activity.FormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.GetActivityByIdUseCase
import it.quanolio.shopping.domain.activity.IFormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.IGetActivityByIdUseCase
import it.quanolio.shopping.domain.activity.ISignUpForActivityUseCase
import it.quanolio.shopping.domain.activity.SignUpForActivityUseCase
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.domain.common.usecase.balance.IGetBalanceUseCase
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentViewModel
import it.quanolio.shopping.ui.rows.types.activities.details.content.IActivityDetailsNavigator
import it.quanolio.shopping.util.RxSchedulerType
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.androidx.viewmodel.dsl.viewModel

val activitiesModule = module {

    // A factory, so each view model that resolves it receives its own formatter instance.
    factory<IFormatActivityDescriptionUseCase> {
        FormatActivityDescriptionUseCase(get<IOrganizationRepository>())
    }

    // Resolves ConsumerApi specifically, while sign-up asks for IQuanolioApi; each type needs its
    // own registration.
    single<IGetActivityByIdUseCase> {
        GetActivityByIdUseCase(get<ConsumerApi>())
    }

    factory<ISignUpForActivityUseCase> {
        // Named arguments bind the scheduler qualified as IO and three collaborators; the
        // scheduler must be registered under RxSchedulerType.IO or resolution fails.
        SignUpForActivityUseCase(
            ioScheduler = get(named(RxSchedulerType.IO)),
            quanolioApi = get<IQuanolioApi>(),
            guestRepository = get<IGuestRepository>(),
            cacheCleaner = get<ICacheCleaner>()
        )
    }

    // The navigator must be passed as a creation parameter; compositeDisposable is resolved by the
    // type the constructor declares.
    viewModel { (navigator: IActivityDetailsNavigator) ->
        ActivityDetailsContentViewModel(
            navigator = navigator,
            isUserSignedIn = get<IUserSignedInUseCase>(),
            signUpForActivity = get<ISignUpForActivityUseCase>(),
            getFormattedDescription = get<IFormatActivityDescriptionUseCase>(),
            eventsLogger = get<IEventsLogger>(),
            getString = get<IGetStringUseCase>(),
            getBalanceUseCase = get<IGetBalanceUseCase>(),
            compositeDisposable = get()
        )
    }
}
