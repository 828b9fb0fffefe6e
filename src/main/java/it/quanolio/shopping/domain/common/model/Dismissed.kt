package it.quanolio.shopping.domain.common.model

/**
 * The hidden state shared by every dialog kind.
 */
object Dismissed : AlertDialogState, NumberInputDialogState, ProgressDialogState
