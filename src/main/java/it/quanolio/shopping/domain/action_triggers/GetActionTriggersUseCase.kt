/*
 * Exposes the repository's action triggers as a Single, passing the call straight through with no
 * filtering, mapping or scheduler of its own.
 */
package it.quanolio.shopping.domain.action_triggers

import io.reactivex.Single
import it.quanolio.shopping.repository.IActionTriggersRepository
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

class GetActionTriggersUseCase(
    private val actionTriggersRepository: IActionTriggersRepository,
) : IGetActionTriggersUseCase {
    override fun invoke(): Single<List<ActionTrigger>> {
        return actionTriggersRepository.getActionTriggers()
    }
}
