/*
 * Lets a ModelCollector build each competition model by configuring the Epoxy-generated builder in
 * a lambda, then adds the result.
 */
package it.quanolio.shopping.ui.rows.types.competitions

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.competitionRowSingleItem(modelInitializer: CompetitionRowSingleItemBuilder.() -> Unit) {
    add(CompetitionRowSingleItem_().apply(modelInitializer))
}
fun ModelCollector.competitionsRowListItem(modelInitializer: CompetitionsRowListItemBuilder.() -> Unit) {
    add(CompetitionsRowListItem_().apply(modelInitializer))
}
