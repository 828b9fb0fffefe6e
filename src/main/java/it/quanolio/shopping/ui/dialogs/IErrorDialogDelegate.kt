/*
 * Contract for an observable error dialog state plus the calls that show or dismiss it.
 */
package it.quanolio.shopping.ui.dialogs

import it.quanolio.shopping.domain.common.model.AlertDialogState
import kotlinx.coroutines.flow.StateFlow

interface IErrorDialogDelegate {
	val errorDialogState: StateFlow<AlertDialogState>

	fun showServerErrorDialog()

	fun dismissServerErrorDialog()
}
