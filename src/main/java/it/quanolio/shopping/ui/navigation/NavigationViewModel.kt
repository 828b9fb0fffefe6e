/*
 * Passes navigation destinations from a view model to a collector through a channel, each received
 * once.
 */
package it.quanolio.shopping.ui.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

open class NavigationViewModel<T : ScreenDestination> : ViewModel() {

    /**
     * Unbuffered, so each send waits for a receiver.
     */
    private val _navigationChannel = Channel<T>()
    val navigationChannel: Flow<T> = _navigationChannel.receiveAsFlow()

    internal fun emitNavigationEvent(destination: T) {
        // Launching lets callers return without waiting for a collector.
        viewModelScope.launch {
            _navigationChannel.send(destination)
        }
    }
}
