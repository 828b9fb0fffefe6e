package it.quanolio.shopping.ui.common.state

/**
 * Marks a state a screen renders.
 */
interface UiState
