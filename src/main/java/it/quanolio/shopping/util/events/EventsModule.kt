/*
 * Binds IEventsLogger in Koin, and factory builds a fresh EventsLogger for each injection.
 */
package it.quanolio.shopping.util.events

import org.koin.dsl.module

val eventsAdapterModule = module {
    factory<IEventsLogger> { EventsLogger() }
}
