/*
 * Returns the film with the given id straight from the API call, with no caching or scheduling.
 */
package it.quanolio.shopping.domain.film

import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.sdk.models.Movie

class GetFilmByIdUseCase(
    private val quanolioApi: IQuanolioApi,
) : IGetFilmByIdUseCase {
    override fun invoke(id: Int): Single<Movie> =
        quanolioApi.getFilm(id)
}
