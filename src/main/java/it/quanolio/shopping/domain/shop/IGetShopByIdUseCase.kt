/*
 * A use case that looks up one shop by its id and emits it.
 */
package it.quanolio.shopping.domain.shop

import io.reactivex.Single
import it.quanolio.shopping.sdk.models.Shop

interface IGetShopByIdUseCase {
    operator fun invoke(shopId: Int): Single<Shop>
}
