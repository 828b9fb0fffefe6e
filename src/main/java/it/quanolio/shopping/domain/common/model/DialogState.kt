package it.quanolio.shopping.domain.common.model

/**
 * Any dialog's state: an alert, a number input or a progress dialog.
 */
sealed interface DialogState
