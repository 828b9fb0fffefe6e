package it.quanolio.shopping.ui.shops.viper.view.adapter

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem

/**
 * Shop categories as expandable headers with their shops below. Its rows send their clicks on
 * adapterEvents.
 */
class CategoryAdapter(items: MutableList<IFlexible<*>>) : FlexibleAdapter<IFlexible<*>>(items) {

    val adapterEvents: PublishSubject<UiEvent> = PublishSubject.create()

    fun updateList(categories: List<CategoryItem>) = updateDataSet(categories)

    fun hasExpandedItems(): Boolean = expandedItems.isNotEmpty()
}
