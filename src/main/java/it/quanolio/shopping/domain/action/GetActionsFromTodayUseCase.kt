/*
 * Returns the locally stored guest's actions of type 4 whose creation time lies strictly between
 * the time helper's start and end of today.
 */
package it.quanolio.shopping.domain.action

import it.quanolio.shopping.api.model.guest.Action
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.ITimeHelper
import java.util.Date

class GetActionsFromTodayUseCase(
    private val timeHelper: ITimeHelper,
    private val guestRepository: IGuestRepository,
) : IGetActionsFromTodayUseCase {
    override fun invoke(): List<Action> {
        // One instant feeds both bounds, so they describe the same day even if the call runs
        // across midnight.
        val now = Date()

        // With no local guest or no actions, the result is an empty list.
        return guestRepository.getLocalGuest()?.actions?.filter {
            it.actionType == 4 &&
                    it.createdAt.after(timeHelper.atStartOfDay(now).time) &&
                    it.createdAt.before(timeHelper.atEndOfDay(now).time)
        } ?: listOf()
    }
}
