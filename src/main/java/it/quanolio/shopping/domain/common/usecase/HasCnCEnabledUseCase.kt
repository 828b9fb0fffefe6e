/*
 * Reports whether CnC is enabled by asking the shop facade.
 */
package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.domain.subscriptions.IShopFacade

class HasCnCEnabledUseCase(
    private val shopFacade: IShopFacade,
) : IHasCnCEnabledUseCase {

    override operator fun invoke() = shopFacade.hasCncEnabled()
}
