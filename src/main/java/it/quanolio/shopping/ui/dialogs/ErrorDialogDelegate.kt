/*
 * Holds the error dialog state as a StateFlow that starts at Dismissed. Showing swaps in a
 * server-error state with two buttons and localized text, and dismissing puts Dismissed back.
 */
package it.quanolio.shopping.ui.dialogs

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ErrorDialogDelegate(
	private val getString: IGetStringUseCase
) : IErrorDialogDelegate {

	private val _errorDialogState = MutableStateFlow<AlertDialogState>(Dismissed)
	/**
	 * Collectors get a read-only view, so only the two methods below can change the state.
	 */
	override val errorDialogState: StateFlow<AlertDialogState>
		get() = _errorDialogState.asStateFlow()

	override fun showServerErrorDialog() {
		// Strings are looked up again on every call, so they follow the locale in effect at that
		// moment.
		_errorDialogState.value = AlertDialogState.Shown(
			dialogType = ErrorDialogTypes.SERVER_ERROR,
			title = getString(R.string.error_occurred),
			message = getString(R.string.error_server_try_again),
			positiveButtonConfig = DialogButtonConfig.Shown(text = getString(R.string.try_again)),
			negativeButtonConfig = DialogButtonConfig.Shown(text = getString(R.string.close)),
		)
	}

	override fun dismissServerErrorDialog() {
		_errorDialogState.value = Dismissed
	}
}
