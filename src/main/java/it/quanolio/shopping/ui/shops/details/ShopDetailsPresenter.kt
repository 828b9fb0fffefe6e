/*
 * Presents a shop's details screen through the shared details presenter, taking its interactor and
 * routing from the contract's module.
 */
package it.quanolio.shopping.ui.shops.details

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class ShopDetailsPresenter :
    ViperDetailsPresenter<Shop, ShopDetailsContract.View, ShopDetailsContract.Interactor, ShopDetailsContract.Routing>() {

    override fun createInteractor(): ShopDetailsContract.Interactor = ShopDetailsContract.Module.interactor()

    override fun createRouting(): ShopDetailsContract.Routing = ShopDetailsContract.Module.routing()
}
