/*
 * Loads action triggers asynchronously; the Single emits the whole list at once.
 */
package it.quanolio.shopping.domain.action_triggers

import io.reactivex.Single
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

interface IGetActionTriggersUseCase {
    operator fun invoke(): Single<List<ActionTrigger>>
}
