/*
 * Registers a Koin module that binds IVisitUsCardsFactory to one shared VisitUsCardsFactory, whose
 * three dependencies are resolved by type from the container.
 */
package it.quanolio.shopping.di

import org.koin.dsl.module
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory.IVisitUsCardsFactory
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory.VisitUsCardsFactory

val cardsFactoryModule =
    module {

        single<IVisitUsCardsFactory> {
            VisitUsCardsFactory(
                getOpeningHours = get(),
                organizationRepository = get(),
                getString = get()
            )
        }
    }
