/*
 * Lets Epoxy model-building code add a FilmsListItem_ configured through its builder lambda.
 */
package it.quanolio.shopping.ui.rows.types.films.list.view

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.filmsListItem(
    modelInitializer: FilmsListItemBuilder.() -> Unit
) {
    add(FilmsListItem_().apply { modelInitializer() })
}
