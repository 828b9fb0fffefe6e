/*
 * DSL helpers that create an ActivitiesRowListItem_ or ActivityRowSingleItem_ model, apply the
 * caller's builder block to it and add it to the ModelCollector.
 */
package it.quanolio.shopping.ui.rows.types.activities

import com.airbnb.epoxy.ModelCollector

@Suppress("UNREACHABLE_CODE", "UNCHECKED_CAST")
inline fun ModelCollector.activitiesRowListItem(modelInitializer: ActivitiesRowListItemBuilder.() -> Unit) {
    // don't supply an id!
	 val myModel = ActivitiesRowListItem_()
	 modelInitializer(myModel)

    // The model is added only after the block runs, so every attribute the block sets is in place
    // when the model is collected.
    add(myModel)
}

@Suppress("UNREACHABLE_CODE", "UNCHECKED_CAST")
inline fun ModelCollector.activityRowSingleItem(modelInitializer: ActivityRowSingleItemBuilder.() -> Unit) {
    // don't supply an id!
	 val myModel = ActivityRowSingleItem_()
	 modelInitializer(myModel)

    add(myModel)
}
