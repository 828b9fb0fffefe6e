/*
 * Provides a list of CardConfig as a single RxJava Single that emits the whole list once.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory

import io.reactivex.Single
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig

interface IVisitUsCardsFactory {
    fun makeItems(): Single<List<CardConfig>>
}
