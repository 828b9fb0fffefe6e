/*
 * Carries action card events and the actions modal's open or closed state through two Rx subjects
 * kept inside the bus.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class SharedActionCardEventBus : ISharedActionCardEventBus {

    /**
     * A PublishSubject, so an event sent before anyone subscribes is lost.
     */
    private val events = PublishSubject.create<SharedActionCardEvent>()
    /**
     * Starts as closed and keeps only the latest state.
     */
    private val states = BehaviorSubject.createDefault<ActionCardState>(ActionCardState.ActionCardClosed)

    override fun notifyStateChange(state: ActionCardState) = states.onNext(state)

    override fun notifyEvent(event: SharedActionCardEvent) = events.onNext(event)

    override fun toEventsObservable(): Observable<SharedActionCardEvent> = events
}
