package it.quanolio.shopping.ui.common.event

/**
 * Something the user or the view's lifecycle did, sent from a view to its presenter or view model.
 */
interface UiEvent
