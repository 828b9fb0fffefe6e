/*
 * Gives guest actions as a plain, synchronous list; the check-in manager takes it.
 */
package it.quanolio.shopping.domain.action

import it.quanolio.shopping.api.model.guest.Action

interface IGetActionsFromTodayUseCase {
    operator fun invoke(): List<Action>
}
