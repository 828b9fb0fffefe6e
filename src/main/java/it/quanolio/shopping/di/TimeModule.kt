/*
 * Binds time, day-name and time-helper interfaces as factories needing no dependencies, so each
 * injection constructs a new instance and nothing is shared between callers.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.util.DayNamesProvider
import it.quanolio.shopping.util.IDayNamesProvider
import it.quanolio.shopping.util.ITimeHelper
import it.quanolio.shopping.util.ITimeProvider
import it.quanolio.shopping.util.TimeHelper
import it.quanolio.shopping.util.TimeProvider
import org.koin.dsl.module

val timeModule = module {
    factory<ITimeProvider> { TimeProvider() }
    factory<IDayNamesProvider> { DayNamesProvider() }
    factory<ITimeHelper> { TimeHelper() }
}
