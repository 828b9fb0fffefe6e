/*
 * A progress dialog has two states: Shown, or the shared Dismissed.
 */
package it.quanolio.shopping.domain.common.model

sealed interface ProgressDialogState : DialogState {

    object Shown : ProgressDialogState
}
