/*
 * Fetches one shop by id from the Quanolio API as a Single, with no scheduling here, so the caller
 * picks the threads.
 */
package it.quanolio.shopping.domain.shop

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.sdk.models.Shop

class GetShopByIdUseCase(
    private val quanolioApi: IQuanolioApi
) : IGetShopByIdUseCase {

    override fun invoke(id: Int): Single<Shop> {
        return quanolioApi.getShop(id, "")
    }
}
