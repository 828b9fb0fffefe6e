/*
 * Builds a CompetitionsListItem_, runs the initializer on it and adds it to the collector.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.competitionsListItem(modelInitializer: CompetitionsListItemBuilder.() -> Unit) {
    add(CompetitionsListItem_().apply(modelInitializer))
}
