/*
 * Collects a delegate's dialog state inside composition and hands each state to
 * StatefulAlertDialog, which reports button presses through handleDialogEvents.
 */
@file:JvmName("ErrorDialogDelegateKt")

package it.quanolio.shopping.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.LifecycleOwner
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.composables.dialog.StatefulAlertDialog

@Composable
fun LifecycleOwner.observeErrorDialogEvents(
	viewModel: IErrorDialogDelegate,
	handleDialogEvents: (DialogType, DialogButtonType) -> Unit
) {
	// collectAsState recomposes this function whenever the delegate publishes a new state.
	val errorState = viewModel.errorDialogState.collectAsState().value
	// The state type is non-null, so Dismissed is also passed on and StatefulAlertDialog decides
	// what to draw for it.
	errorState?.let {
		StatefulAlertDialog(state = it, handleDialogEvents = handleDialogEvents)
	}
}
