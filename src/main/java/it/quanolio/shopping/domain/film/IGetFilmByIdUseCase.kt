/*
 * Loads one film by id, delivered as the SDK's Movie model.
 */
package it.quanolio.shopping.domain.film

import io.reactivex.Single
import it.quanolio.shopping.sdk.models.Movie

interface IGetFilmByIdUseCase {
    operator fun invoke(filmId: Int): Single<Movie>
}
