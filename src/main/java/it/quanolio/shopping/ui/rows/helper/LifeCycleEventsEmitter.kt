package it.quanolio.shopping.ui.rows.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A view that reports its lifecycle steps to its presenter.
 */
interface ILifeCycleEventsSource {
    val lifecycleEvents: Observable<ViewLifecycleEvent>
}

/**
 * A view that reports the lifecycle of the owner it is bound to with bindLifecycleEventsEmitter().
 */
interface ILifeCycleEventsEmitter : ILifeCycleEventsSource {
    fun LifecycleOwner.bindLifecycleEventsEmitter()
}

/**
 * Turns the owner's lifecycle into ViewLifecycleEvents: create, start and resume after they
 * happened, stop before it happens.
 */
class LifeCycleEventsEmitter : ILifeCycleEventsEmitter {

    private val events: PublishSubject<ViewLifecycleEvent> = PublishSubject.create()

    override val lifecycleEvents: Observable<ViewLifecycleEvent>
        get() = events

    override fun LifecycleOwner.bindLifecycleEventsEmitter() {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> events.onNext(ViewLifecycleEvent.AfterOnCreate)
                Lifecycle.Event.ON_START -> events.onNext(ViewLifecycleEvent.AfterOnStart)
                Lifecycle.Event.ON_RESUME -> events.onNext(ViewLifecycleEvent.AfterOnResume)
                Lifecycle.Event.ON_STOP -> events.onNext(ViewLifecycleEvent.BeforeOnStop)
                else -> {
                }
            }
        })
    }
}
