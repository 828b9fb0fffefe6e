package it.quanolio.shopping.ui.navigation

/**
 * A screen a view model asks its view to open (through NavigationViewModel).
 */
interface ScreenDestination
