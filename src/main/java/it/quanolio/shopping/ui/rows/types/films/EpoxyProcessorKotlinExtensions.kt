/*
 * DSL calls for the two film row models; each builds its model, applies the initializer block and
 * adds the model to the collector.
 */
package it.quanolio.shopping.ui.rows.types.films

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.filmRowSingleItem(modelInitializer: FilmRowSingleItemBuilder.() -> Unit) {
    add(FilmRowSingleItem_().apply(modelInitializer))
}

inline fun ModelCollector.filmsRowListItem(modelInitializer: FilmsRowListItemBuilder.() -> Unit) {
    add(FilmsRowListItem_().apply(modelInitializer))
}
