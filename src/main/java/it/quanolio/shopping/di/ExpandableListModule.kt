package it.quanolio.shopping.di

import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListViewModel
import it.quanolio.shopping.ui.navigation.INavigator
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Parameters are matched by position, so callers must pass the items first and the navigator
 * second.
 */
val expandableListModule: Module =
  module {

    // The initial items and the navigator are passed in as parameters when the view model is requested
    viewModel { (initialItems: List<Any>, navigator: INavigator) ->
      ExpandableListViewModel(cards = initialItems, navigator = navigator, eventsLogger = get())
    }
  }
