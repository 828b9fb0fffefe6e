/*
 * Registers the demographics parsers and the item update use case with Koin as factories, so each
 * injection gets a fresh instance built from graph dependencies.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.domain.demographics.IUpdateDemographicsItemUseCase
import it.quanolio.shopping.domain.demographics.UpdateDemographicsItemUseCase
import it.quanolio.shopping.ui.demographics.parser.InputFieldTypeParser
import it.quanolio.shopping.ui.demographics.parser.ValidationRuleParser
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val demographicsModule: Module =
  module {
    factory { ValidationRuleParser() }
    factory { InputFieldTypeParser() }
    factory<IUpdateDemographicsItemUseCase> {
      // Both schedulers share one type, so the named qualifiers choose main versus IO; a missing
      // qualified binding fails when this is resolved.
      UpdateDemographicsItemUseCase(
        mainScheduler = get(named(RxSchedulerType.MAIN)),
        ioScheduler = get(named(RxSchedulerType.IO)),
        guestRepository = get(),
        demographicsRepository = get(),
        successMessageDecoder = get(),
        eventLogger = get(),
        mapRewardToItemCard = get(),
        cacheCleaner = get()
      )
    }
  }
