package it.quanolio.shopping.ui.home.check_in.actions

import io.reactivex.Observable

/**
 * Connects the action cards with the screen that handles their actions: card events go one way,
 * the modal's open/closed state the other.
 */
interface ISharedActionCardEventBus {
    fun notifyStateChange(state: ActionCardState)

    fun notifyEvent(event: SharedActionCardEvent)

    fun toEventsObservable(): Observable<SharedActionCardEvent>?
}
