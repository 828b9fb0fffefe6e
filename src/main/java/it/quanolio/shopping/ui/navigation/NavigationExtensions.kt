/*
 * Forwards each navigation event from the view model to the handler while the owner is resumed.
 */
package it.quanolio.shopping.ui.navigation

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

fun <T : ScreenDestination> LifecycleOwner.observeNavigationEvents(
    viewModel: NavigationViewModel<T>,
    handleDestination: (T) -> Unit
) {
    // Collection pauses below resumed, leaving pending sends suspended.
    lifecycleScope.launchWhenResumed {
        viewModel.navigationChannel.collect { handleDestination(it) }
    }
}
