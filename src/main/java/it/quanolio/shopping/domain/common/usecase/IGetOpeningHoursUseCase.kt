/*
 * Loads opening hours; the Single emits the whole list at once.
 */
package it.quanolio.shopping.domain.common.usecase

import io.reactivex.Single
import it.quanolio.shopping.model.OpeningHoursModel

interface IGetOpeningHoursUseCase {
    operator fun invoke(): Single<List<OpeningHoursModel>>
}
