/*
 * Streams tier values; its binding takes only the guest repository.
 */
package it.quanolio.shopping.domain.common.usecase

import io.reactivex.Observable
import it.quanolio.shopping.api.model.guest.Tier

interface IObserveTierUseCase {
    operator fun invoke(): Observable<Tier>
}
