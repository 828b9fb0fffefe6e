/*
 * Loads action triggers into a StateFlow that moves from Loading to Loaded or Error. It keeps the
 * filtered trigger list so UI callbacks can find a trigger by card position. loadActions runs once
 * from init and again on each retry, and the click handlers read the list it last stored. Card
 * taps are posted to the shared event bus, while info taps build expandable cards and hand them to
 * the navigator.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal

import androidx.lifecycle.ViewModel
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.domain.action_triggers.IGetActionTriggersUseCase
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToCardStateUseCase
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToExpandableCardUseCase
import it.quanolio.shopping.repository.IActionTriggersRepository
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEvent
import it.quanolio.shopping.util.events.AnalyticsEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The action triggers as cards (GET action-triggers, fetched fresh each time the cards load). A
 * card click goes to the shared bus, where the actions modal runs the action; an info click opens
 * the information of all actions.
 */
class HorizontalActionsViewModel(
    private val actionsNavigator: IHorizontalActionsNavigator,
    private val getActionTriggersUseCase: IGetActionTriggersUseCase,
    private val mapRewardUseCase: IMapActionTriggerToCardStateUseCase,
    private val repository: IActionTriggersRepository,
    private val sharedEventBus: ISharedActionCardEventBus,
    private val IO: Scheduler,
    private val rx: CompositeDisposable,
    private val mapRewardToExpandedItemUseCase: IMapActionTriggerToExpandableCardUseCase
) : ViewModel() {

    /**
     * The three states the sheet renders; Loaded carries one item per kept trigger, in trigger
     * order.
     */
    sealed class ActionsState {
        object Loading : ActionsState()
        object Error : ActionsState()
        data class Loaded(val items: List<ActionTriggerItemState>) : ActionsState()
    }

    private val _state = MutableStateFlow<ActionsState>(ActionsState.Loading)
    val state: StateFlow<ActionsState> = _state.asStateFlow()

    /**
     * Written by each successful load and read by the click handlers. It is empty until the first
     * load succeeds, so an earlier card click is ignored and an earlier info click opens an empty
     * list.
     */
    private var triggers: List<ActionTrigger> = emptyList()

    init {
        loadActions()
    }

    fun loadActions() {
        // Set before subscribing so a retry from the Error state shows the spinner again.
        _state.value = ActionsState.Loading
        // The cache is cleared first and the use case runs only after that completes, so each load
        // fetches again; a failure in either step ends in Error. The work is subscribed on the IO
        // scheduler, and its disposable is kept in rx for onCleared.
        rx.add(
            repository.invalidateCache()
                .andThen(getActionTriggersUseCase())
                .subscribeOn(IO)
                .subscribe({ loaded ->
                    // Triggers of a kind the app doesn't know have a null type and are left out.
                    triggers = loaded.filter { it.type != null }
                    // Positions in items match positions in triggers, which lets the click
                    // handlers look triggers up by index. For example, loaded [A, B with null
                    // type, C] gives triggers [A, C], and card 1 is C.
                    _state.value = ActionsState.Loaded(triggers.map { mapRewardUseCase(it) })
                }, {
                    _state.value = ActionsState.Error
                })
        )
    }

    fun onActionClicked(index: Int, screen: AnalyticsEvent.ScreenEnum) {
        // An index past the end, or a click before any load, returns without posting.
        val trigger = triggers.getOrNull(index) ?: return
        sharedEventBus.notifyEvent(SharedActionCardEvent.ActionClicked(trigger, screen))
    }

    fun onActionInfoClicked(index: Int, title: String, screen: AnalyticsEvent.ScreenEnum) {
        // Every trigger is mapped, with only the one at index flagged. Triggers the mapper turns
        // into null are dropped, and an out-of-range index leaves none flagged.
        val cards = triggers.mapIndexedNotNull { i, trigger -> mapRewardToExpandedItemUseCase(trigger, i == index) }
        actionsNavigator.goToActionsInformation(title, screen, cards)
    }

    override fun onCleared() {
        // Disposes any load still running so it cannot write state after the ViewModel is cleared.
        rx.dispose()
        super.onCleared()
    }
}
